// Seed data of the stand-in for the app's server (see StandInServer): the demo accounts, operators and lists.
package standin;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.row;

final class Seed {

    static final String[] NAMES = {"Ramesh Patil", "Sunita Devi", "Mohammed Irfan", "Kavita Sharma", "Prakash Rao", "Lakshmi Iyer"};
    /** Cashback in basis points of the amount, by service; it goes to the earning wallet. */
    static final Map<String, Integer> CASHBACK_BP = Map.of("Mobile", 300, "DTH", 350, "Postpaid", 100, "Landline", 100,
            "FASTag", 50, "Electricity", 50, "Gas", 50, "Insurance", 0);
    /** Circle of a mobile number by its first two digits (else All India). */
    static final Map<String, String> CIRCLES = Map.of("98", "Maharashtra", "99", "Delhi NCR", "97", "Gujarat",
            "94", "Karnataka", "90", "Uttar Pradesh (East)");

    static StandInServer.Member member(StandInServer s, String user, String password, String pin, String name, String email,
                                       String type, String gender, String sponsor, String memberStatus) {
        StandInServer.Member m = new StandInServer.Member();
        m.username = m.mobile = user;
        m.password = password;
        m.pin = pin;
        m.name = name;
        m.email = email;
        m.usertype = type;
        m.gender = gender;
        m.sponsor = sponsor;
        m.memberStatus = memberStatus;
        m.joined = StandInServer.now().substring(0, 10);
        s.members.put(user, m);
        return m;
    }

    static void op(StandInServer s, String service, String code, String name, String... extra) {
        Map<String, String> o = row("Id", s.id(), "OperatorName", name, "Image",
                "http://api.example/images/operators/" + code.toLowerCase() + ".png", "Code", code, "Service", service);
        o.putAll(row(extra));
        s.operators.add(o);
    }

    static void plan(StandInServer s, String code, String category, String... subplans) {
        List<String[]> list = new ArrayList<>();
        for (String p : subplans) list.add(Arrays.copyOf(p.split("\\|", -1), 5));
        s.plans.computeIfAbsent(code, k -> new LinkedHashMap<>()).put(category, list);
    }

    static String ago(int days) { return LocalDateTime.now().minusDays(days).format(StandInServer.STAMP); }

    static void into(StandInServer s) {
        // demo accounts (README), three more members of the distributor's team and her super distributor
        StandInServer.Member sd = member(s, "9876500005", "super@123", "5678", "Vikram Joshi", "vikram.joshi@mail.example",
                "Super Distributor", "Male", "", "yes");
        sd.balance = 10000000; sd.balance2 = 2000000; sd.joined = ago(700).substring(0, 10);
        sd.devices.add("bci-demo-device");
        StandInServer.Member d = member(s, "9876500002", "dist@123", "4321", "Meena Shah", "meena.shah@mail.example",
                "Distributor", "Female", sd.username, "yes");
        d.balance = 2500000; d.balance2 = 500000; d.earning = 120000; d.totalearn = 840000; d.rpoint = 540; d.spoint = 210;
        d.aeps = "yes"; d.registerCard = "Yes"; d.joined = ago(400).substring(0, 10);
        d.devices.add("bci-demo-device");
        StandInServer.Member r = member(s, "9876500001", "retail@123", "1234", "Ravi Kumar", "ravi.kumar@mail.example",
                "Retailer", "Male", "9876500002", "no");
        r.balance = 150000; r.balance2 = 80000; r.earning = 75000; r.totalearn = 125000; r.rpoint = 120; r.spoint = 45;
        r.joined = ago(200).substring(0, 10);
        r.devices.add("bci-demo-device");
        r.accountName = "Ravi Kumar"; r.accountNo = "30123456789"; r.ifsc = "SBIN0000300"; r.branch = "Andheri East";
        r.bank = "State Bank of India";
        StandInServer.Member sv = member(s, "9876500003", "demo@123", "1111", "Sunita Verma", "sunita.verma@mail.example",
                "Retailer", "Female", "9876500002", "yes");
        sv.balance = 42000; sv.balance2 = 10000; sv.joined = ago(90).substring(0, 10);
        sv.devices.add("bci-demo-device");
        StandInServer.Member ap = member(s, "9876500004", "demo@123", "2222", "Arjun Patel", "arjun.patel@mail.example",
                "Retailer", "Male", "9876500001", "no");
        ap.balance = 5000; ap.joined = ago(20).substring(0, 10);
        ap.devices.add("bci-demo-device");
        // a member of the team with no mobile number on record (signs in with a member id)
        StandInServer.Member kj = member(s, "BCI500005", "demo@123", "3333", "Kiran Joshi", "kiran.joshi@mail.example",
                "Member", "Female", "9876500003", "no");
        kj.mobile = null; kj.joined = ago(10).substring(0, 10);

        // operators by service type (getoperator), with the opcodes the screens test for
        op(s, "Mobile", "AT", "Airtel"); op(s, "Mobile", "JIO", "Jio"); op(s, "Mobile", "VI", "Vi"); op(s, "Mobile", "BSNL", "BSNL");
        op(s, "DTH", "TTS", "Tata Play"); op(s, "DTH", "DTV", "Dish TV"); op(s, "DTH", "ATV", "Airtel Digital TV");
        op(s, "DTH", "SUN", "Sun Direct");
        op(s, "Postpaid", "ATP", "Airtel Postpaid"); op(s, "Postpaid", "JOP", "Jio Postpaid"); op(s, "Postpaid", "VIP", "Vi Postpaid");
        op(s, "Landline", "BSNLL", "BSNL Landline"); op(s, "Landline", "ATL", "Airtel Landline");
        op(s, "FASTag", "IFT", "ICICI Bank FASTag"); op(s, "FASTag", "HFT", "HDFC Bank FASTag");
        op(s, "Electricity", "MSEDC", "Maharashtra State Electricity Distribution");
        op(s, "Electricity", "JHAR", "Jharkhand Bijli Vitran Nigam");
        op(s, "Electricity", "TPL", "Torrent Power");
        op(s, "Electricity", "MPMK", "MP Madhya Kshetra Vidyut Vitaran");
        op(s, "Electricity", "UPPC", "Uttar Pradesh Power Corporation");
        op(s, "Electricity", "MPPKVVJ", "MP Poorv Kshetra Vidyut Vitaran - Jabalpur");
        op(s, "Electricity", "CES", "CESC Limited");
        op(s, "Electricity", "WBSE2", "West Bengal State Electricity Distribution");
        op(s, "Electricity", "DGVCL", "Dakshin Gujarat Vij Company");
        op(s, "Electricity", "PGVCL", "Paschim Gujarat Vij Company");
        op(s, "Electricity", "UGVCL", "Uttar Gujarat Vij Company");
        op(s, "Gas", "INDANE", "Indane Gas", "_price", "90300");
        op(s, "Gas", "HPG", "HP Gas", "_price", "90550");
        op(s, "Gas", "BPCL", "Bharat Gas", "_price", "90400");
        op(s, "Gas", "MGL", "Mahanagar Gas", "_price", "30000");
        op(s, "Insurance", "LICI", "Life Insurance Corporation of India");
        op(s, "Insurance", "TAIA", "Tata AIA Life Insurance");
        op(s, "Insurance", "HDFL", "HDFC Life Insurance");

        // recharge plans (getplan) per operator; the circle comes from the number
        plan(s, "AT", "Unlimited", "299|Unlimited|1.5GB/day|28 days|Unlimited calls, 100 SMS/day",
                "479|Unlimited|1.5GB/day|56 days|Unlimited calls, 100 SMS/day", "719|Unlimited|1.5GB/day|84 days|Unlimited calls, 100 SMS/day");
        plan(s, "AT", "Data", "19|Data|1GB|1 day|Data add-on", "58|Data|3GB|Existing pack|Data add-on");
        plan(s, "AT", "Talktime", "10|Talktime|||Rs. 7.47 talktime", "100|Talktime|||Rs. 81.75 talktime");
        plan(s, "JIO", "Unlimited", "249|Unlimited|1GB/day|28 days|Unlimited calls, 100 SMS/day",
                "299|Unlimited|1.5GB/day|28 days|Unlimited calls, 100 SMS/day", "666|Unlimited|1.5GB/day|84 days|Unlimited calls, 100 SMS/day");
        plan(s, "JIO", "Data", "15|Data|1GB|Existing pack|Data add-on", "25|Data|2GB|Existing pack|Data add-on");
        plan(s, "VI", "Unlimited", "299|Unlimited|1GB/day|28 days|Unlimited calls, 100 SMS/day",
                "479|Unlimited|1GB/day|56 days|Unlimited calls, 100 SMS/day");
        plan(s, "VI", "Data", "22|Data|1GB|1 day|Data add-on");
        plan(s, "BSNL", "Unlimited", "107|Unlimited|3GB|35 days|200 minutes", "197|Unlimited|2GB/day|70 days|Unlimited calls");
        plan(s, "TTS", "Monthly", "299|SD|||Hindi Smart pack", "399|HD|||Hindi Smart HD pack");
        plan(s, "TTS", "Annual", "3299|SD|||Hindi Smart pack, 12 months");
        plan(s, "DTV", "Monthly", "249|SD|||Super Family pack", "349|HD|||Super Family HD pack");
        plan(s, "ATV", "Monthly", "280|SD|||Value Lite pack");
        plan(s, "SUN", "Monthly", "220|SD|||Value pack");

        // lists
        String[][] ifsc = {{"State Bank of India", "SBIN0000300"}, {"HDFC Bank", "HDFC0000060"}, {"ICICI Bank", "ICIC0000104"},
                {"Axis Bank", "UTIB0000004"}, {"Punjab National Bank", "PUNB0015300"}, {"Bank of Baroda", "BARB0BANDRA"},
                {"Kotak Mahindra Bank", "KKBK0000958"}};
        for (String[] b : ifsc) s.ifscBanks.add(row("Bank", b[0], "IFSCode", b[1], "Id", s.id()));
        s.companyBanks.add(row("Id", s.id(), "Bank", "State Bank of India", "AccountNo", "38912345670", "IFSC", "SBIN0000300",
                "Branch", "Mumbai Main Branch", "Holder", "Demo Payments Pvt Ltd"));
        s.companyBanks.add(row("Id", s.id(), "Bank", "HDFC Bank", "AccountNo", "50200012345678", "IFSC", "HDFC0000060",
                "Branch", "Andheri East", "Holder", "Demo Payments Pvt Ltd"));
        String[] states = {"Maharashtra", "Delhi", "Gujarat", "Karnataka", "Tamil Nadu", "Uttar Pradesh", "West Bengal",
                "Rajasthan", "Madhya Pradesh", "Jharkhand"};
        for (int i = 0; i < states.length; i++) s.states.add(row("name", states[i], "id", "" + (i + 1)));
        String[][] upi = {{"Google Pay", "com.google.android.apps.nbu.paisa.user"}, {"PhonePe", "com.phonepe.app"},
                {"Paytm", "net.one97.paytm"}, {"BHIM", "in.org.npci.upiapp"}};
        for (String[] u : upi)
            s.upiApps.add(row("Name", u[0], "Image", "http://api.example/images/upi/" + u[0].replace(" ", "").toLowerCase() + ".png",
                    "Id", s.id(), "App", u[1], "UpiId", "demopayments@upi"));
        String[] partners = {"Shop Bazaar", "Travel Desk", "Food Express", "Fashion Hub"};
        for (String a : partners) {
            String id = s.id();
            s.affiliates.add(row("Id", id, "Name", a, "Logo", "http://api.example/images/affiliates/" + id + ".png",
                    "Link", "http://offers.example/affiliate/" + id));
        }
        s.notifications.add(row("_user", "", "Title", "Welcome", "Message", "Recharge, pay bills and send money from one wallet.", "AddDate", ago(30)));
        s.notifications.add(row("_user", "", "Title", "Cashback", "Message", "3% cashback on every mobile recharge this month.", "AddDate", ago(7)));
        s.notifications.add(row("_user", "", "Title", "Maintenance", "Message", "Money transfer may be slow on Sunday 02:00-04:00.", "AddDate", ago(1)));
        String[][] units = {{"4627 - Pune Rastapeth", "4627"}, {"4610 - Nashik Urban", "4610"}, {"4567 - Nagpur Congress Nagar", "4567"},
                {"4636 - Thane Urban", "4636"}};
        for (String[] u : units) s.billingUnits.add(row("Name", u[0], "Value", u[1], "Id", s.id()));
        for (String n : new String[]{"Ranchi Urban", "Ranchi Rural", "Dhanbad", "Jamshedpur", "Bokaro", "Hazaribagh"})
            s.subdivisions.add(row("Name", n, "Id", s.id()));
        String[][] cities = {{"Ahmedabad", "AHD"}, {"Surat", "SUR"}, {"Agra", "AGR"}, {"Bhiwandi", "BHW"}};
        for (String[] c : cities) s.cities.add(row("Subdivision", c[0], "Code", c[1], "Id", s.id()));
        String[][] agencies = {{"Shree Gas Service", "HP1021", "Station Road, Pune"}, {"Ganesh HP Gas Agency", "HP2045", "MG Road, Nashik"},
                {"Sai Gas Distributors", "HP3310", "Civil Lines, Nagpur"}};
        for (String[] a : agencies) s.gasAgencies.add(row("Name", a[0], "Value", a[1], "Id", s.id(), "_address", a[2]));
        s.sliders.add("http://api.example/images/slider/1.png");
        s.sliders.add("http://api.example/images/slider/2.png");
        s.news = "Welcome to the demo server: recharges, bill payments and money transfer are simulated.";
        s.newsColor = "#1565c0";

        // the retailer's history: one recharge and one deposit request, each with a complaint reply
        s.recharges.add(row("_user", r.username, "TxnId", "R" + s.id(), "OperatorName", "Jio", "Service", "Mobile",
                "Number", "9898012345", "OperatorRef", "4821730956", "Amount", "239.00", "Cost", "231.83", "Cashback", "7.17",
                "ClosingBalance", "1500.00", "Date", ago(3), "Image", "http://api.example/images/operators/jio.png",
                "Status", "Success", "ComplainStatus", "Solved", "Complain", "Recharge not received on the handset",
                "Reply", "The operator confirmed the recharge; please restart the handset."));
        s.payments.add(row("_user", r.username, "_refno", "IMPS309812345678", "Balancetype", "Main", "Id", s.id(),
                "Amount", "2000.00", "Remarks", "Ref: IMPS309812345678", "Approved", "Approved", "Bank", "State Bank of India",
                "PaymentMode", "IMPS", "Date", ago(5), "ComplainStatus", "Solved", "ComplainMsg", "Amount credited late",
                "ComplainReply", "Credited after bank confirmation; sorry for the delay."));
        // a beneficiary of the retailer's sender (the retailer's own mobile)
        s.senders.computeIfAbsent(r.mobile, k -> new ArrayList<>()).add(row("id", s.id(), "name", "Anil Sharma",
                "account", "50100234567890", "ifsc", "HDFC0000060", "bank", "HDFC Bank", "bankid", s.ifscBanks.get(1).get("Id"),
                "mobile", "9811122233"));
        // the distributor's prepaid card
        s.addCardRow(d, "Meena Shah", d.mobile, 100000);
        // a second beneficiary of the retailer's sender
        s.senders.get(r.mobile).add(row("id", s.id(), "name", "Pooja Verma", "account", "38211004567", "ifsc", "SBIN0000300",
                "bank", "State Bank of India", "bankid", s.ifscBanks.get(0).get("Id"), "mobile", "9811144455"));
        // the distributor's money transfer history (getdmrlist): a failed (refunded) and a successful transfer
        s.dmrs.add(row("_user", d.username, "id", s.id(), "name", "Kavita Sharma", "account", "60123400789", "bank", "ICICI Bank",
                "status", "Failure", "transid", "D" + s.id(), "amount", "1200.00", "date", ago(6), "ifsc", "ICIC0000104",
                "ttype", "IMPS", "balance", "5300.00"));
        s.dmrs.add(row("_user", d.username, "id", s.id(), "name", "Prakash Rao", "account", "91200055512", "bank", "Axis Bank",
                "status", "Success", "transid", "D" + s.id(), "amount", "300.00", "date", ago(2), "ifsc", "UTIB0000004",
                "ttype", "IMPS", "balance", "5000.00"));
        // and the retailer's rejected UPI payment, without a complaint
        s.payments.add(row("_user", r.username, "_refno", "", "Balancetype", "Main", "Id", s.id(), "Amount", "750.00",
                "Remarks", "", "Approved", "Rejected", "Bank", "", "PaymentMode", "UPI", "Date", ago(2),
                "ComplainStatus", "", "ComplainMsg", "", "ComplainReply", ""));
    }
}
