// Stand-in for the app's server, which can't be had: a small in-memory HTTP server (JDK only) answering every
// endpoint the app calls (api.example/mobile4/*.aspx, offers.example/offer/*, provider.example/offer/*), computing
// each reply from the request and its state (seeded in Seed.java), plus the images it hands out (api.example/images/*,
// plain placeholders) and the affiliates' pages (offers.example/affiliate/*). Reach it as an HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>) or with plain paths. It prints the SMS it "sends".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandInServer {

    // The Firestore stand-in's upiauth2/upivalues2 values, which Addmoney encrypts its payment updates with
    static final String CIPHER_IV = "3f7a1c9e5b2d8046", CIPHER_PASSWORD = "bci-upi-cipher-2", CIPHER_SALT = "a9c4e1f7";
    static final long PRIME_FEE = 59900;
    static final Map<String, Long> SERVICE_FEES = Map.of("AePS", 49900L);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"),
            DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy"), MONTH = DateTimeFormatter.ofPattern("MMM yyyy");

    static class Member {
        String username, password, pin, name, mobile, email, usertype, gender, sponsor, joined, memberStatus,
                aeps = "no", registerCard = "No", accountName, accountNo, ifsc, branch, bank;
        long balance, balance2, earning, totalearn;
        int rpoint, spoint;
        final Set<String> devices = new HashSet<>();
    }

    private HttpServer http;
    final Random random = new Random();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, String> otps = new HashMap<>(), lastOtp = new HashMap<>(), paidBills = new HashMap<>();
    /** Bills fetched and not yet paid: paying one settles at once; paying an amount no fetch showed waits for the biller. */
    final Set<String> fetchedBills = new HashSet<>();
    final Map<String, Map<String, String>> pendingBenes = new HashMap<>();
    final Map<String, List<Map<String, String>>> senders = new HashMap<>();
    final Map<String, Map<String, List<String[]>>> plans = new HashMap<>();
    final List<Map<String, String>> operators = new ArrayList<>(), ifscBanks = new ArrayList<>(),
            companyBanks = new ArrayList<>(), states = new ArrayList<>(), upiApps = new ArrayList<>(),
            affiliates = new ArrayList<>(), notifications = new ArrayList<>(), recharges = new ArrayList<>(),
            payments = new ArrayList<>(), dmrs = new ArrayList<>(), cards = new ArrayList<>(),
            billingUnits = new ArrayList<>(), subdivisions = new ArrayList<>(), cities = new ArrayList<>(),
            gasAgencies = new ArrayList<>();
    final List<String> sliders = new ArrayList<>();
    String news = "", newsColor = "";
    int seq = 1000;
    private Map<String, String> q;   // the request being answered

    // ---- API for tests and the start command ----

    public static StandInServer start(int port) throws java.io.IOException {
        StandInServer s = new StandInServer();
        Seed.into(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public synchronized String balance(String user) { return money(members.get(user).balance); }

    public synchronized String balance2(String user) { return money(members.get(user).balance2); }

    public synchronized String earning(String user) { return money(members.get(user).earning); }

    public synchronized String memberStatus(String user) { return members.get(user).memberStatus; }

    public synchronized String lastOtp(String mobile) { return lastOtp.get(mobile); }

    public synchronized String password(String user) { return members.get(user).password; }

    /** Gives the member another login password (for tests of passwords a query must encode). */
    public synchronized void password(String user, String password) { members.get(user).password = password; }

    /** The member's newest payment request: approval (Pending, Approved, Rejected), mode and amount. */
    public synchronized String lastPayment(String user) {
        Map<String, String> r = mine(payments, members.get(user)).get(0);
        return r.get("Approved") + " " + r.get("PaymentMode") + " " + r.get("Amount");
    }

    /** Encrypts as Addmoney does (for tests that build updateupi/updategateway data themselves). */
    public static String encrypt(String plain) throws Exception {
        return Base64.getMimeEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- HTTP ----

    static class ServerError extends RuntimeException {
        ServerError(String message) { super(message); }
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
        String path = uri.getPath() == null ? "" : uri.getPath();
        boolean offer = host.startsWith("offers.") || host.startsWith("provider.") || path.startsWith("/offer/");
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase().replace(".aspx", "");
        if (path.startsWith("/images/")) {
            send(ex, 200, "image/png", image(path));
            return;
        }
        if (path.startsWith("/affiliate/")) {   // the partner's page an affiliate links to
            Map<String, String> a;
            synchronized (this) { a = find(affiliates, "Id", name); }
            send(ex, a == null ? 404 : 200, "text/html; charset=utf-8", ("<html><body><h1>" + (a == null ? "Not found"
                    : esc(a.get("Name"))) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        int code = 200;
        String body;
        synchronized (this) {
            q = query(uri.getRawQuery());
            try {
                body = route(offer, name);
            } catch (RuntimeException e) {
                if (!(e instanceof ServerError)) e.printStackTrace();
                code = 500;
                body = e.getMessage();
            }
        }
        send(ex, code, (code != 200 ? "text/plain" : body.startsWith("{") ? "application/json" : "text/xml") + "; charset=utf-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The placeholder behind every image address the server hands out: one solid shape, its colour from the path. */
    static byte[] image(String path) throws java.io.IOException {
        boolean slide = path.startsWith("/images/slider/");
        BufferedImage image = new BufferedImage(slide ? 640 : 96, slide ? 240 : 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(((path.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24), 0.7f, 0.8f));
        if (slide) g.fillRect(0, 0, 640, 240);
        else g.fillOval(4, 4, 88, 88);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            q.put(decode(i < 0 ? part : part.substring(0, i)), decode(i < 0 ? "" : part.substring(i + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    String p(String key) { String v = q.get(key); return v == null ? "" : v.trim(); }

    private String route(boolean offer, String name) {
        if (offer) switch (name) {
            case "billinfo": return billInfo();           // Insurance asks offers.example without credentials
            case "billingunit": return rows(billingUnits);
            case "subdivision": return rows(subdivisions);
            case "gasagency": return rows(gasAgencies);
            default: throw new ServerError("Unknown offer endpoint " + name);
        }
        switch (name) {   // endpoints called without credentials
            case "getstate": return rows(states);
            case "getaffiliate": return rows(affiliates);
            case "getcustname": return getCustName();
            case "mlmregister": return mlmRegister();
            case "fpin": return forgotPin();
        }
        Member m = members.get(p("UserName"));
        if (m == null || !m.password.equals(p("Password"))) {
            if (name.equals("getplan")) throw new ServerError("Invalid username or password");
            return name.equals("mobrecharge") ? fail("Invalid username or password", "rechargestatus", "Failure")
                    : fail("Invalid username or password");
        }
        switch (name) {
            case "login": return login(m);
            case "upgrademlm": return upgradeMlm(m);
            case "upgradeservice": return upgradeService(m);
            case "updatepayment": return updatePayment(m);
            case "getupi": return rows(upiApps);
            case "updateupi": return settlePayment(m, true);
            case "updategateway": return settlePayment(m, false);
            case "getbanks": return getBanks();
            case "getbankdetails": return getBankDetails();
            case "paymentreqlist": return search(mine(payments, m));
            case "addbank": return addBank();
            case "credittransfer": return creditTransfer(m, true);
            case "credittransfer2": return creditTransfer(m, false);
            case "sendpwd": return sendPassword(m);
            case "getmemberbankdetails": return memberBankDetails(m);
            case "updatememberbankdetails": return updateMemberBankDetails(m);
            case "addotp": sendOtp("wallet", m.mobile); return ok("OTP sent to your registered mobile number");
            case "transferwallet": return transferWallet(m);
            case "getifsc": return rows(ifscBanks);
            case "getbene": return beneList(ok("Beneficiary list"), p("senderid"));
            case "addbene": return addBene();
            case "addbeneotp": return addBeneOtp();
            case "deletebene": return deleteBene();
            case "beneverify": return verifyBene();
            case "dmrtransfer": return dmrTransfer(m);
            case "getdmrlist": return search(mine(dmrs, m));
            case "billinfo": return billInfo();
            case "getcity": return rows(cities);
            case "mobrecharge": return recharge(m);
            case "getplan": return getPlan();
            case "getcard": return rows(mine(cards, m));
            case "addcard": return addCard(m);
            case "cardregister": return registerCard(m);
            case "complain": return complain(m);
            case "getrechargelist": return rows(mine(recharges, m));
            case "getnotification": return getNotifications(m);
            case "getmembers": return getMembers(m);
            case "getlevelreport": return levelReport(m);
            case "getdownline": return getDownline(m);
            case "getoperator": return getOperators();
            default: throw new ServerError("Unknown endpoint " + name);
        }
    }

    // ---- replies ----

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String reply(String status, String message, String... kv) {
        StringBuilder b = new StringBuilder("<data><status>").append(status).append("</status><message>")
                .append(esc(message)).append("</message>");
        for (int i = 0; i + 1 < kv.length; i += 2)
            b.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
        return b.append("</data>").toString();
    }

    static String ok(String message, String... kv) { return reply("Success", message, kv); }

    static String fail(String message, String... kv) { return reply("Failure", message, kv); }

    static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    /** Each row as one Recharge element; keys starting with '_' are the server's own and stay out. */
    static String rowsXml(List<Map<String, String>> rows) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : rows) {
            b.append("<Recharge>");
            r.forEach((k, v) -> { if (!k.startsWith("_")) b.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'); });
            b.append("</Recharge>");
        }
        return b.toString();
    }

    static String rows(List<Map<String, String>> rows) {
        return rows.isEmpty() ? fail("No record(s) found") : "<data>" + rowsXml(rows) + "</data>";
    }

    static String withRows(String reply, List<Map<String, String>> rows) {
        return reply.replace("</data>", rowsXml(rows) + "</data>");
    }

    /** The caller's rows, newest first. */
    static List<Map<String, String>> mine(List<Map<String, String>> all, Member m) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : all) if (m.username.equals(r.get("_user"))) out.add(0, r);
        return out;
    }

    String search(List<Map<String, String>> rows) {
        String text = p("searchtext").toLowerCase();
        if (!text.isEmpty()) rows.removeIf(r -> !String.join(" ", r.values()).toLowerCase().contains(text));
        return rows(rows);
    }

    // ---- helpers ----

    static String money(long paise) { return (paise < 0 ? "-" : "") + Math.abs(paise) / 100 + String.format(".%02d", Math.abs(paise) % 100); }

    /** Amount in paise, or -1 when not a positive amount. */
    static long paise(String s) {
        try {
            long v = new java.math.BigDecimal(s.trim()).movePointRight(2).longValueExact();
            return v > 0 ? v : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String now() { return LocalDateTime.now().format(STAMP); }

    String id() { return String.valueOf(++seq); }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    void sms(String mobile, String text) { System.out.println("SMS to " + mobile + ": " + text); }

    String sendOtp(String purpose, String mobile) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(purpose + ":" + mobile, otp);
        lastOtp.put(mobile, otp);
        sms(mobile, "OTP is " + otp);
        return otp;
    }

    boolean checkOtp(String purpose, String mobile, String otp) {
        boolean good = !otp.isEmpty() && otp.equals(otps.get(purpose + ":" + mobile));
        if (good) otps.remove(purpose + ":" + mobile);
        return good;
    }

    /** A PIN sent with a request must be the member's; requests that send none (Gas) aren't asked. */
    boolean pinOk(Member m) { return !q.containsKey("PIN") || m.pin.equals(p("PIN")); }

    Member byMobile(String mobile) {
        for (Member m : members.values()) if (m.username.equals(mobile) || mobile.equals(m.mobile)) return m;
        return null;
    }

    /** Downline of m by level: index 0 holds the direct members. */
    List<List<Member>> levels(Member m) {
        List<List<Member>> levels = new ArrayList<>();
        List<Member> level = Collections.singletonList(m);
        while (true) {
            List<Member> next = new ArrayList<>();
            for (Member up : level) for (Member c : members.values()) if (up.username.equals(c.sponsor)) next.add(c);
            if (next.isEmpty()) return levels;
            levels.add(next);
            level = next;
        }
    }

    List<Member> downline(Member m) {
        List<Member> all = new ArrayList<>();
        for (List<Member> l : levels(m)) all.addAll(l);
        return all;
    }

    void notify(Member m, String title, String message) {
        notifications.add(row("_user", m == null ? "" : m.username, "Title", title, "Message", message, "AddDate", now()));
    }

    Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> r : rows) if (value.equalsIgnoreCase(r.get(key))) return r;
        return null;
    }

    // ---- login, sign-up, membership ----

    private String login(Member m) {
        String serial = p("SerialNo"), askotp = "no", otp = "", message = "Login successful";
        if ("true".equalsIgnoreCase(p("SerialNoUpdate"))) {
            if (!checkOtp("login", m.mobile, p("OTP"))) return fail("Invalid OTP");
            m.devices.add(serial);
            message = "Device verified successfully";
        } else if (!m.devices.contains(serial)) {
            askotp = "yes";
            otp = sendOtp("login", m.mobile);
            message = "OTP sent to your registered mobile number";
        }
        int f = 0, s = 0, pend = 0, r = 0;
        for (Map<String, String> x : mine(recharges, m))
            switch (x.get("Status")) {
                case "Success": s++; break;
                case "Failure": f++; break;
                case "Refund": r++; break;
                default: pend++;
            }
        StringBuilder slider = new StringBuilder();
        for (String url : sliders) slider.append("<slider><sliderimage>").append(esc(url)).append("</sliderimage></slider>");
        return ok(message, "askotp", askotp, "otp", otp, "balance", money(m.balance), "balance2", money(m.balance2),
                "mobile", m.mobile, "usertype", m.usertype, "memberstatus", m.memberStatus, "email", m.email,
                "name", m.name, "f", "" + f, "s", "" + s, "p", "" + pend, "r", "" + r, "color", newsColor, "news", news,
                "rpoint", "" + m.rpoint, "spoint", "" + m.spoint, "earning", money(m.earning),
                "totalearn", money(m.totalearn), "AePSService", m.aeps, "RegisterCard", m.registerCard)
                .replace("</data>", slider + "</data>");
    }

    private String forgotPin() {
        Member m = byMobile(p("Mobile"));
        if (m == null || m.mobile == null) return fail("Mobile number is not registered");
        sms(m.mobile, "Your PIN is " + m.pin);
        return ok("PIN has been sent to your registered mobile number");
    }

    private String getCustName() {
        Member m = byMobile(p("UserName"));
        return m == null ? fail("Invalid sponsor mobile number") : ok("Sponsor found", "name", m.name);
    }

    private String mlmRegister() {
        Member sponsor = byMobile(p("Sponsor"));
        String mobile = p("Mobile"), name = p("Name"), email = p("Email"), gender = p("Gender");
        if (sponsor == null) return fail("Invalid sponsor mobile number");
        if (!mobile.matches("\\d{10}")) return fail("Please enter valid mobile number");
        if (byMobile(mobile) != null) return fail("Mobile number is already registered");
        if (name.isEmpty()) return fail("Please enter name");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Invalid email address");
        if (find(states, "id", p("StateId")) == null) return fail("Please select state");
        if (p("OTP").isEmpty()) {
            sendOtp("register", mobile);
            return ok("OTP sent");
        }
        if (!checkOtp("register", mobile, p("OTP"))) return fail("Invalid OTP");
        Member n = Seed.member(this, mobile, "pass" + digits(5), digits(4), name, email, "Retailer",
                gender.isEmpty() ? "Male" : gender, sponsor.username, "no");
        sms(mobile, "Welcome " + name + ". Your login password is " + n.password + " and PIN is " + n.pin);
        notify(sponsor, "New member", name + " (" + mobile + ") joined your team");
        return ok("Registration successful. Login details have been sent to " + mobile);
    }

    private String upgradeMlm(Member m) {
        if ("yes".equalsIgnoreCase(m.memberStatus)) return fail("You are already a prime member");
        if (m.balance < PRIME_FEE) return fail("Insufficient balance. Membership costs Rs. " + money(PRIME_FEE));
        m.balance -= PRIME_FEE;
        m.memberStatus = "yes";
        return ok("Membership activated successfully", "memberstatus", "yes", "balance", money(m.balance));
    }

    private String upgradeService(Member m) {
        String service = p("ServiceType");
        Long fee = SERVICE_FEES.get(service);
        if (fee == null) return fail("Invalid service");
        if ("yes".equalsIgnoreCase(m.aeps)) return fail(service + " service is already active");
        if (m.balance < fee) return fail("Insufficient balance. " + service + " service costs Rs. " + money(fee));
        m.balance -= fee;
        m.aeps = "yes";
        return ok(service + " service activated successfully", "AePSService", m.aeps, "balance", money(m.balance));
    }

    // ---- adding money ----

    private String updatePayment(Member m) {
        String mode = p("mode"), type = p("balancetype"), refno = p("refno");
        long amount = paise(p("amount"));
        boolean online = mode.equalsIgnoreCase("UPI") || mode.equalsIgnoreCase("Gateway");
        Map<String, String> bank = find(companyBanks, "Id", p("bankid"));
        if (amount < 0) return fail("Please enter valid amount");
        if (!type.matches("Main|Utility|DMR")) return fail("Please select wallet");
        if (!online) {
            if (!mode.matches("Cash|IMPS|NEFT|Online|RTGS")) return fail("Please select payment mode");
            if (bank == null) return fail("Please select bank");
            if (refno.isEmpty()) return fail("Please enter reference no");
            if (find(payments, "_refno", refno) != null) return fail("Reference no " + refno + " is already used");
        }
        String id = id(), msg = p("message");
        payments.add(row("_user", m.username, "_refno", refno, "Balancetype", type, "Id", id, "Amount", money(amount),
                "Remarks", online ? msg : ("Ref: " + refno + (msg.isEmpty() ? "" : " " + msg)), "Approved", "Pending",
                "Bank", online ? "" : bank.get("Bank"), "PaymentMode", mode, "Date", now(),
                "ComplainStatus", "", "ComplainMsg", "", "ComplainReply", ""));
        return ok(online ? "Payment request created" : "Payment request submitted successfully", "Id", id);
    }

    static Cipher cipher(int mode) throws Exception {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                CIPHER_PASSWORD.toCharArray(), CIPHER_SALT.getBytes(StandardCharsets.UTF_8), 65536, 128)).getEncoded();
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(CIPHER_IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** data = id###upi-app-response###app (UPI) or id###info###A|R###app (gateway); A or status=SUCCESS settles. */
    private String settlePayment(Member m, boolean upi) {
        String[] data;
        try {
            data = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(p("data"))),
                    StandardCharsets.UTF_8).split("###", -1);
        } catch (Exception e) {
            return fail("Invalid payment data", "balance", money(m.balance), "balance2", money(m.balance2));
        }
        Map<String, String> r = find(mine(payments, m), "Id", data[0]);
        if (r == null) return fail("Payment request not found", "balance", money(m.balance), "balance2", money(m.balance2));
        if (!"Pending".equals(r.get("Approved")))
            return fail("Payment request is already " + r.get("Approved").toLowerCase(), "balance", money(m.balance), "balance2", money(m.balance2));
        boolean paid = upi ? data.length > 1 && data[1].toLowerCase().contains("status=success")
                : data.length > 2 && data[2].equals("A");
        if (!paid) {
            r.put("Approved", "Rejected");
            return fail("Payment failed. Txn Id " + data[0], "balance", money(m.balance), "balance2", money(m.balance2));
        }
        r.put("Approved", "Approved");
        long amount = paise(r.get("Amount"));
        boolean main = r.get("Balancetype").equals("Main");
        if (main) m.balance += amount; else m.balance2 += amount;
        String msg = "Rs. " + money(amount) + " added to your " + (main ? "main" : "DMR") + " wallet";
        notify(m, "Money added", msg);
        return ok(msg, "balance", money(m.balance), "balance2", money(m.balance2));
    }

    private String getBanks() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : companyBanks) out.add(row("Bank", b.get("Bank"), "AccountNo", b.get("AccountNo"), "Id", b.get("Id")));
        return rows(out);
    }

    private String getBankDetails() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : companyBanks)
            out.add(row("Name", b.get("Bank"), "City", b.get("Branch"), "Phone", "A/c No: " + b.get("AccountNo"),
                    "Email", "IFSC: " + b.get("IFSC"), "Address", "A/c Name: " + b.get("Holder")));
        return rows(out);
    }

    /** A bank the company takes deposits in: getbanks.aspx lists it. */
    private String addBank() {
        String bank = p("Bank");
        if (bank.isEmpty()) return fail("Please enter bank name");
        if (find(companyBanks, "Bank", bank) != null) return fail(bank + " already exists");
        companyBanks.add(row("Id", id(), "Bank", bank, "AccountNo", "", "IFSC", "", "Branch", "", "Holder", ""));
        return ok(bank + " added successfully");
    }

    // ---- members and wallets ----

    private String creditTransfer(Member m, boolean main) {
        Member other = members.get(p("CreditUser"));
        long amount = paise(p("Amount"));
        if (other == null) return fail("Invalid username");
        if (!downline(m).contains(other)) return fail(other.username + " is not in your downline");
        if (!pinOk(m)) return fail("Invalid PIN");
        if (amount < 0) return fail("Please select amount");
        boolean debit = p("TransType").equalsIgnoreCase("D");
        Member from = debit ? other : m, to = debit ? m : other;
        if ((main ? from.balance : from.balance2) < amount) return fail("Insufficient balance");
        if (main) { from.balance -= amount; to.balance += amount; } else { from.balance2 -= amount; to.balance2 += amount; }
        String wallet = main ? "main" : "DMR";
        notify(other, debit ? "Balance debited" : "Balance credited", "Rs. " + money(amount) + (debit ? " debited from" : " credited to")
                + " your " + wallet + " wallet by " + m.name);
        return ok("Rs. " + money(amount) + (debit ? " debited from " : " credited to ") + other.name + " (" + other.username
                + ") " + wallet + " wallet", "balance", money(m.balance), "balance2", money(m.balance2));
    }

    private String sendPassword(Member m) {
        Member other = members.get(p("creditid"));
        if (other == null || !downline(m).contains(other)) return fail("Invalid member");
        sms(other.mobile, "Your login password is " + other.password);
        return ok("Password has been sent to registered email and mobile number");
    }

    private String memberBankDetails(Member m) {
        if (m.accountNo == null) return fail("Bank details not found");
        return ok("Bank details", "AccountName", m.accountName, "AccountNo", m.accountNo, "IFSCode", m.ifsc,
                "Branch", m.branch, "Bank", m.bank);
    }

    private String updateMemberBankDetails(Member m) {
        if (p("AccountName").isEmpty()) return fail("Please enter account holder name");
        if (!p("AccountNo").matches("\\d{9,18}")) return fail("Please enter valid account number");
        if (!p("IFSCode").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) return fail("Please enter valid IFSC");
        if (p("Bank").isEmpty()) return fail("Please enter bank name");
        m.accountName = p("AccountName");
        m.accountNo = p("AccountNo");
        m.ifsc = p("IFSCode").toUpperCase();
        m.branch = p("Branch");
        m.bank = p("Bank");
        return ok("Bank details updated successfully");
    }

    /** Earning wallet to main wallet (PIN) or to the member's bank account (OTP from addotp in PIN). */
    private String transferWallet(Member m) {
        long amount = paise(p("Amount"));
        boolean bank = p("Type").equalsIgnoreCase("bank");
        if (amount < 0) return fail("Please enter valid amount");
        if (!bank && !p("Type").equalsIgnoreCase("Main")) return fail("Please select type");
        if (m.earning < amount) return fail("Insufficient earning balance", "balance", money(m.balance), "earning", money(m.earning));
        if (bank && m.accountNo == null) return fail("Bank details not found");
        if (bank ? !checkOtp("wallet", m.mobile, p("PIN")) : !m.pin.equals(p("PIN"))) return fail(bank ? "Invalid OTP" : "Invalid PIN");
        m.earning -= amount;
        if (!bank) m.balance += amount;
        return ok("Rs. " + money(amount) + " transferred to " + (bank ? "bank account XXXX" + m.accountNo.substring(m.accountNo.length() - 4)
                : "main wallet"), "balance", money(m.balance), "earning", money(m.earning));
    }

    // ---- money transfer (DMR) ----

    String beneList(String reply, String sender) {
        return withRows(reply, senders.getOrDefault(sender, new ArrayList<>()));
    }

    private String addBene() {
        String sender = p("mobile"), account = p("accountno"), ifsc = p("beneifsc").toUpperCase(), name = p("benename");
        if (!sender.matches("\\d{10}")) return fail("Invalid sender mobile number");
        if (name.isEmpty()) return fail("Please enter name");
        if (!account.matches("\\d{9,18}")) return fail("Please enter valid account no");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return fail("Please enter valid IFSC");
        if (find(senders.getOrDefault(sender, List.of()), "account", account) != null) return fail("Beneficiary already exists");
        Map<String, String> bank = find(ifscBanks, "Id", p("senderid"));
        if (bank == null) for (Map<String, String> b : ifscBanks) if (b.get("IFSCode").startsWith(ifsc.substring(0, 4))) bank = b;
        String transId = id();
        pendingBenes.put(transId, row("_sender", sender, "id", id(), "name", name, "account", account, "ifsc", ifsc,
                "bank", bank == null ? "" : bank.get("Bank"), "bankid", bank == null ? "" : bank.get("Id"), "mobile", p("benemobile")));
        sendOtp("bene" + transId, sender);
        return ok("OTP sent", "id", transId);
    }

    private String addBeneOtp() {
        String transId = p("TransId");
        Map<String, String> bene = pendingBenes.get(transId);
        if (bene == null || !bene.get("_sender").equals(p("mobile"))) return fail("Invalid request");
        if (!checkOtp("bene" + transId, p("mobile"), p("OTP"))) return fail("Invalid OTP");
        pendingBenes.remove(transId);
        senders.computeIfAbsent(p("mobile"), k -> new ArrayList<>()).add(bene);
        return beneList(ok("Beneficiary added successfully"), p("mobile"));
    }

    private String deleteBene() {
        List<Map<String, String>> list = senders.getOrDefault(p("senderid"), new ArrayList<>());
        if (!list.removeIf(b -> b.get("id").equals(p("beneid")))) return fail("Beneficiary not found");
        return beneList(ok("Beneficiary deleted successfully"), p("senderid"));
    }

    private String verifyBene() {
        Map<String, String> bene = find(senders.getOrDefault(p("mobile"), List.of()), "account", p("accountno"));
        if (bene == null) return fail("Beneficiary not found");
        bene.put("_verified", "yes");
        return ok("Account verified. Name as per bank: " + bene.get("name").toUpperCase());
    }

    private String dmrTransfer(Member m) {
        Map<String, String> bene = find(senders.getOrDefault(p("senderid"), List.of()), "id", p("beneid"));
        long amount = paise(p("amount"));
        if (bene == null) return fail("Beneficiary not found");
        if (!pinOk(m)) return fail("Invalid PIN");
        if (amount < 0) return fail("Please enter valid amount");
        if (m.balance2 < amount) return fail("Insufficient DMR balance", "balance2", money(m.balance2));
        m.balance2 -= amount;
        String txn = "D" + id();
        dmrs.add(row("_user", m.username, "id", id(), "name", bene.get("name"), "account", bene.get("account"),
                "bank", bene.get("bank"), "status", "Success", "transid", txn, "amount", money(amount), "date", now(),
                "ifsc", bene.get("ifsc"), "ttype", "IMPS", "balance", money(m.balance2)));
        return ok("Rs. " + money(amount) + " transferred to " + bene.get("name") + ". Txn Id " + txn,
                "balance2", money(m.balance2), "balance", money(m.balance), "transid", txn);
    }

    // ---- bills and recharges ----

    /** A field the operator's screen sends must name something the lists offer; null when fine. */
    String fieldError(String code) {
        String f1 = p("field1");
        switch (code) {
            case "MSEDC": return find(billingUnits, "Value", f1) == null ? "Invalid billing unit" : null;
            case "JHAR": return find(subdivisions, "Name", f1) == null ? "Invalid district/type" : null;
            case "TPL": return find(cities, "Code", f1) == null ? "Invalid city" : null;
            case "MPMK": case "MPPKVVJ": return f1.matches("Urban|Rural") ? null : "Please select district type";
            case "UPPC": return f1.matches("Prepaid Meter Recharge|Rural|Urban- RAPDRP / Smart Meters") ? null : "Please select district type";
            case "HPG": return find(gasAgencies, "Value", f1) == null ? "Invalid gas agency" : null;
            case "INDANE":
                if (!f1.matches("Consumer No and Dealer Code|LPG ID|Mobile No")) return "Please select booking type";
                return f1.startsWith("Consumer") && p("field2").isEmpty() ? "Please enter dealer code" : null;
            default: return null;
        }
    }

    /** The due bill of a consumer number, derived from operator and number; once paid, none is due. */
    private String billInfo() {
        Map<String, String> op = find(operators, "Code", p("operatorcode"));
        String number = p("number");
        if (op == null) return fail("Invalid operator");
        if (!number.matches("[A-Za-z0-9]{6,20}")) return fail("Invalid consumer number");
        String error = fieldError(op.get("Code"));
        if (error != null) return fail(error);
        String paid = paidBills.get(op.get("Code") + ":" + number);
        if (paid != null) return ok("Fill not fetched", "desc", paid);
        fetchedBills.add(op.get("Code") + ":" + number);
        long h = Math.abs((long) (op.get("Code") + number).hashCode());
        String name = Seed.NAMES[(int) (h % Seed.NAMES.length)];
        LocalDate today = LocalDate.now();
        switch (op.get("Service")) {
            case "Electricity":
                return ok("Bill fetched", "billname", name, "billno", "EB" + (h % 1000000000L),
                        "billdate", today.minusDays(12).format(DAY), "billamount", money(15000 + h % 285000),
                        "billduedate", today.plusDays(8).format(DAY), "billperiod", today.minusMonths(1).format(MONTH));
            case "Gas":
                Map<String, String> agency = op.get("Code").equals("HPG") ? find(gasAgencies, "Value", p("field1"))
                        : gasAgencies.get((int) (h % gasAgencies.size()));
                return ok("Bill fetched", "billname", name, "lpgid", "7" + String.format("%016d", h % 10000000000000000L),
                        "agency", agency.get("Name"), "address", agency.get("_address"),
                        "billamount", money(Long.parseLong(op.get("_price")) + (op.get("Code").equals("MGL") ? h % 90000 : 0)));
            case "Insurance":
                int emi = (int) (h % 3) + 1;
                return ok("Bill fetched", "billname", name, "billamount", money(emi * (200000 + h % 1800000 / 100 * 100)),
                        "duefrom", today.minusMonths(emi).format(DAY), "billduedate", today.plusDays(10).format(DAY), "noofemi", "" + emi);
            default:
                return ok("Fill not fetched", "desc", "Bill fetch is not available for " + op.get("OperatorName"));
        }
    }

    private String recharge(Member m) {
        Map<String, String> op = find(operators, "Code", p("operatorcode"));
        String number = p("number");
        long amount = paise(p("amount"));
        if (op == null) return fail("Invalid operator", "rechargestatus", "Failure");
        String service = op.get("Service"), error = fieldError(op.get("Code"));
        if (!pinOk(m)) error = "Invalid PIN";
        else if (amount < 0) error = "Invalid amount";
        else if (service.matches("Mobile|Postpaid") ? !number.matches("\\d{10}") : !number.matches("[A-Za-z0-9]{4,20}"))
            error = "Invalid number";
        if (error != null) return fail(error, "rechargestatus", "Failure");
        long cashback = amount * Seed.CASHBACK_BP.getOrDefault(service, 0) / 10000, cost = amount - cashback;
        if (m.balance < cost) return fail("Insufficient balance", "rechargestatus", "Failure");
        m.balance -= cost;
        m.earning += cashback;
        m.totalearn += cashback;
        boolean bill = service.matches("Electricity|Gas|Insurance");
        String state = bill && !fetchedBills.remove(op.get("Code") + ":" + number) ? "Pending" : "Success";
        String txn = "R" + id(), ref = digits(10);
        recharges.add(row("_user", m.username, "TxnId", txn, "OperatorName", op.get("OperatorName"), "Service", service,
                "Number", number, "OperatorRef", ref, "Amount", money(amount), "Cost", money(cost), "Cashback", money(cashback),
                "ClosingBalance", money(m.balance), "Date", now(), "Image", op.get("Image"), "Status", state,
                "ComplainStatus", "", "Complain", "", "Reply", ""));
        if (bill) paidBills.put(op.get("Code") + ":" + number, "No bill due. Rs. " + money(amount) + " paid on " + now() + ", Txn Id " + txn);
        return ok((bill ? "Bill payment" : "Recharge") + (state.equals("Success") ? " successful" : " pending with the biller")
                + ". Txn Id " + txn + ", Operator Ref " + ref,
                "rechargestatus", state, "txnid", txn, "balance", money(m.balance), "balance2", money(m.balance2));
    }

    private String getPlan() {
        Map<String, String> op = find(operators, "Code", p("operator"));
        if (op == null) op = find(operators, "OperatorName", p("operator"));
        Map<String, List<String[]>> set = op == null ? null : plans.get(op.get("Code"));
        if (set == null) throw new ServerError("No plans for operator " + p("operator"));
        String circle = op.get("Service").equals("Mobile") ? Seed.CIRCLES.getOrDefault(p("number").length() >= 2 ? p("number").substring(0, 2) : "", "All India") : "All India";
        StringBuilder b = new StringBuilder("{\"plans\":[");
        for (Map.Entry<String, List<String[]>> e : set.entrySet()) {
            b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append("{\"name\":\"").append(e.getKey()).append("\",\"subplan\":[");
            for (String[] s : e.getValue())
                b.append(s == e.getValue().get(0) ? "" : ",").append("{\"price\":\"").append(s[0]).append("\",\"plantype\":\"").append(s[1])
                        .append("\",\"data\":\"").append(s[2]).append("\",\"validity\":\"").append(s[3])
                        .append("\",\"description\":\"").append(s[4]).append(" (").append(circle).append(")\"}");
            b.append("]}");
        }
        return b.append("]}").toString();
    }

    private String getOperators() {
        String type = p("rechargetype").equalsIgnoreCase("DTH Connection") ? "DTH" : p("rechargetype");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : operators) if (o.get("Service").equalsIgnoreCase(type)) out.add(o);
        return rows(out);
    }

    // ---- prepaid cards ----

    void addCardRow(Member m, String name, String mobile, long amount) {
        LocalDate until = LocalDate.now().plusYears(5);
        cards.add(row("_user", m.username, "Id", id(), "Name", name.toUpperCase(),
                "Number", "4" + digits(3) + " " + digits(4) + " " + digits(4) + " " + digits(4),
                "Validity", String.format("%02d/%02d", until.getMonthValue(), until.getYear() % 100),
                "CVV", digits(3), "_mobile", mobile, "_amount", money(amount)));
    }

    private String registerCard(Member m) {
        long amount = paise(p("amount"));
        if ("Yes".equalsIgnoreCase(m.registerCard)) return fail("You have already registered for a prepaid card");
        for (String k : new String[]{"firstName", "lastName", "cardName", "email", "dob", "address1", "city", "state", "country"})
            if (p(k).isEmpty()) return fail("Please enter " + k);
        if (!p("mobile").matches("\\d{10}")) return fail("Please enter valid mobile number");
        if (!p("pincode").matches("\\d{6}")) return fail("Please enter valid pincode");
        if (!p("pancardnumber").toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")) return fail("Please enter valid PAN card number");
        if (amount < 10000) return fail("Min amount 100 Rupees");
        if (m.balance < amount) return fail("Insufficient balance");
        m.balance -= amount;
        m.registerCard = "Yes";
        addCardRow(m, p("cardName"), p("mobile"), amount);
        return ok("Prepaid card registered successfully");
    }

    private String addCard(Member m) {
        long amount = paise(p("amount"));
        if (!"Yes".equalsIgnoreCase(m.registerCard)) return fail("Please register for a prepaid card first");
        if (!p("mobile").matches("\\d{10}")) return fail("Enter Valid Mobile Number");
        if (amount < 10000) return fail("Min amount 100 Rupees");
        if (m.balance < amount) return fail("Insufficient balance");
        m.balance -= amount;
        List<Map<String, String>> own = mine(cards, m);
        addCardRow(m, own.isEmpty() ? m.name : own.get(own.size() - 1).get("Name"), p("mobile"), amount);
        return ok("Card added successfully");
    }

    // ---- reports, complaints, notifications ----

    private String complain(Member m) {
        boolean recharge = p("Type").equalsIgnoreCase("Recharge");
        Map<String, String> r = find(mine(recharge ? recharges : payments, m), recharge ? "TxnId" : "Id", p("Id"));
        if (r == null) return fail("Transaction not found");
        if (p("Remarks").isEmpty()) return fail("Please enter remarks");
        if ("Pending".equals(r.get("ComplainStatus"))) return fail("A complaint for this transaction is already pending");
        r.put("ComplainStatus", "Pending");
        r.put(recharge ? "Complain" : "ComplainMsg", p("Remarks"));
        r.put(recharge ? "Reply" : "ComplainReply", "");
        return ok("Complaint registered successfully");
    }

    private String getNotifications(Member m) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : notifications) if (n.get("_user").isEmpty() || n.get("_user").equals(m.username)) out.add(0, n);
        return rows(out);
    }

    private String getMembers(Member m) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Member d : downline(m))
            if (d.usertype.equalsIgnoreCase(p("UserType")))
                out.add(row("Message", d.username, "Title", d.name, "Category", d.mobile, "AddDate", money(d.balance),
                        "ImageUrl", money(d.balance2), "ActionLabel", d.username));
        return rows(out);
    }

    private String levelReport(Member m) {
        List<Map<String, String>> out = new ArrayList<>();
        List<List<Member>> levels = levels(m);
        for (int i = 0; i < levels.size(); i++) {
            int active = 0;
            for (Member d : levels.get(i)) if ("yes".equalsIgnoreCase(d.memberStatus)) active++;
            out.add(row("Label", "Level " + (i + 1), "Id", "" + levels.get(i).size(), "Code", "" + active,
                    "AccountHolder", "" + (levels.get(i).size() - active)));
        }
        return rows(out);
    }

    private String getDownline(Member m) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Member d : downline(m))
            out.add(row("Name", d.name, "Username", d.username, "JoinDate", d.joined, "Status", d.memberStatus,
                    "Gender", d.gender, "Mobile", d.mobile));
        return rows(out);
    }
}
