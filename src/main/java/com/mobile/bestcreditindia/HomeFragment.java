/*
 * Drives the home screen of a wallet and recharge app. It binds views from its own layout and from
 * the host activity's toolbar and navigation drawer, fills them from cached values, and wires
 * tiles and grids to other activities. On every start it sends a login request built from the
 * saved credentials. The XML reply is parsed, cached in the "MyPrefs" SharedPreferences and pushed
 * to the views, so prefs is the state shared by network callbacks, lifecycle methods and click
 * handlers. Membership and service purchases run as a chain: prompt dialog, request, then result
 * dialog, with the dialog fields linking each step to the next.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import maes.tech.intentanim.CustomIntent;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Lifecycle order matters here. onCreateView binds prefs and every view, onStart then calls
 * requestLogin, and onResume re-applies the drawer header. The response handlers assume those
 * views already exist when a reply arrives.
 */
public class HomeFragment extends Fragment {

    /**
     * These views are filled from prefs when the view is created and refreshed from each login
     * reply. Some live in this fragment's layout and others in the activity's toolbar or drawer
     * header.
     */
    TextView balanceText,rWalletText,uWalletText,headerEmailText,newsText,earningText;
    /**
     * Holds one image URL per <slider> element of the last login reply. Each reply replaces it
     * with an array of exactly that length, and it is not read before the first reply does so.
     */
    String[] sliderUrls = new String[1];
    /**
     * Stays -1 until the first successful login reply sets it to the number of slider elements.
     * The visibility check treats any value below one as "no slides".
     */
    int slidercount = -1;
    TextView headerNameText,rPointText,sPointText,viewAllText;
    /**
     * rechargeDialog is shared by the service-upgrade prompt and the result dialog, so a later
     * dismiss() closes whichever was created last. primeDialog holds the membership prompt so the
     * membership reply can close it.
     */
    AlertDialog rechargeDialog,primeDialog;
    ImageView toolbarSyncIcon,headerImage,memberIcon;
    ProgressBar toolbarProgress;
    GridView serviceGrid;
    GridView reportGrid;
    LinearLayout addMoneyLayout,scanPayLayout,sendMoneyLayout,passbookLayout,profileLayout,
            prepaidCardLayout,transferWalletLayout,notificationLayout;
    NavigationView navView;
    View rootView, navHeaderView;
    /**
     * Opened from "MyPrefs" in onCreateView. It caches the login reply and also holds the Username
     * and Password that every request sends, so clearing the file removes the credentials too.
     */
    SharedPreferences prefs;
    SliderView imageSlider;//slider
    /**
     * UpgradeConfirmListener reads this field directly, so it must stay visible to the package.
     */
    ProgressDialogHelper progressHelper;
    private SliderAdapter sliderAdapter;
    IconTextAdapter reportAdapter,serviceAdapter;
    /**
     * Each names array is index-aligned with the matching icons array. The adapter pairs name i
     * with icon i, and the click handlers look up the name at the clicked position.
     */
    String[] reportNames,serviceNames;
    int[] reportIcons,serviceIcons;

    RecyclerView affiliateRecycler;
    private ArrayList<AffiliateItem> affiliateList;
    ItemClickListener affiliateItemListener;
    CardView affiliateCard;

    /**
     * Handles the startup login reply. On a Success status it either hands off to OTP entry or
     * caches every field in prefs and refreshes balances, news, the drawer header and the image
     * slider. Any other status wipes prefs and returns to Login. Paths that run to the end swap
     * the toolbar spinner back to the sync icon.
     */
    private void onLoginResponse(String xmlResponse) {

        try {
            System.out.println(xmlResponse);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            try {
                builder = dbf.newDocumentBuilder();
                // The reply is turned into bytes with the platform default charset and parsed as
                // an in-memory DOM. A malformed reply throws into the catch below, which still
                // restores the sync icon.
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));
                // normalize text representation
                doc.getDocumentElement().normalize();
                // Only the first <data> element is read. When there is none, the reply is ignored
                // apart from restoring the sync icon.
                NodeList listofAllData = doc.getElementsByTagName("data");
                if (listofAllData.getLength() > 0) {
                    Element element = (Element) listofAllData.item(0);
                    String Status = getTagText("status", element);
                    String Msg = getTagText("message", element);

                    // This match is case-sensitive, unlike the membership and upgrade handlers,
                    // which use equalsIgnoreCase. For example, a status of "success" in lower case
                    // takes the logout branch.
                    if (Status.equals("Success")) {
                        String askOtp = getTagText("askotp", element);
                        // When the server asks for an OTP, the expected otp, the raw reply and the
                        // saved credentials go to OtpClass. The host activity is then finished
                        // before anything from this reply is cached.
                        if (askOtp.equals("yes")) {
                            String otp = getTagText("otp", element);
                            Intent intent = new Intent(getActivity(), OtpClass.class);
                            intent.putExtra("otp", otp);
                            // The reply travels as a byte array, not as parsed values.
                            intent.putExtra("responseMobile", xmlResponse.getBytes());
                            intent.putExtra("Remember", prefs.getString("Remember", null));
                            intent.putExtra("Username", prefs.getString("Username", null));
                            intent.putExtra("Password", prefs.getString("Password", null));
                            Toast.makeText(getActivity(), Msg, Toast.LENGTH_SHORT).show();
                            startActivity(intent);
                            getActivity().finish();
                            return;
                        }

                        // getTagText needs every one of these tags to be present. A single missing
                        // tag throws inside this try, and its catch restores the sync icon without
                        // caching anything.
                        String balance = getTagText("balance", element);
                        String balance2 = getTagText("balance2", element);
                        String mobile = getTagText("mobile", element);
                        String usertype = getTagText("usertype", element);
                        String memberstatus = getTagText("memberstatus", element);
                        String email = getTagText("email", element);
                        String name = getTagText("name", element);
                        String failed = getTagText("f", element);
                        String success = getTagText("s", element);
                        String pending = getTagText("p", element);
                        String refund = getTagText("r", element);
                        String color = getTagText("color", element);
                        String news = getTagText("news", element);
                        String rpoint = getTagText("rpoint", element);
                        String spoint = getTagText("spoint", element);
                        String earning = getTagText("earning", element);
                        String totalearn = getTagText("totalearn", element);
                        String aepsservice = getTagText("AePSService", element);
                        String registercard = getTagText("RegisterCard", element);

                        // All fields are written in one editor, so the cached snapshot is replaced
                        // as a whole. The entire raw reply is also kept under "images". If this
                        // block throws, the method returns before any view changes.
                        SharedPreferences.Editor editor = prefs.edit();
                        try {
                            editor.putString("fail", failed);
                            editor.putString("success", success);
                            editor.putString("pending", pending);
                            editor.putString("refund", refund);
                            editor.putString("color", color);
                            editor.putString("news", news);
                            editor.putString("images", xmlResponse);
                            editor.putString("rpoint", rpoint);
                            editor.putString("spoint", spoint);
                            editor.putString("Earning", earning);
                            editor.putString("totalearn", totalearn);
                            editor.putString("MemberStatus", memberstatus);
                            editor.putString("AePSService", aepsservice);
                            editor.putString("mobile", mobile);
                            editor.putString("RegisterCard", registercard);
                            editor.putString("Balance", balance);
                            editor.putString("Balance2", balance2);
                            editor.putString("Name", name);
                            editor.putString("Email", email);
                            editor.putString("Usertype", usertype);
                            // commit() updates the in-memory prefs at once and writes to disk
                            // before returning, so the reads just below see the new values.
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // Views read the values back from prefs rather than from the local
                        // variables, so they show exactly what was cached. balanceText is hidden
                        // in onCreateView but is still kept current here.
                        balanceText.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>\u20B9 "
                                + prefs.getString("Balance", null) + "</font>" + "<br/>" + "<b>DMR</b>: <font color='#ffffff'>\u20B9 "
                                + prefs.getString("Balance2", null) + "</font>"));

                        headerNameText.setText(prefs.getString("Name", null));

                        // Only "yes", in any letter case, shows the member badge. "no", an empty
                        // string or any other value hides it.
                        if ("yes".equalsIgnoreCase(prefs.getString("MemberStatus", null))) {
                            memberIcon.setVisibility(View.VISIBLE);
                        } else {
                            memberIcon.setVisibility(View.GONE);
                        }


                        // An empty color string skips parsing and keeps the current text color.
                        // Any other value must be a form Color.parseColor accepts, such as
                        // "#ff0000", or it throws into the catch below.
                        if(!"".equalsIgnoreCase(prefs.getString("color", null)))
                            newsText.setTextColor(Color.parseColor(prefs.getString("color", null)));
                        newsText.setText(prefs.getString("news", null));
                        earningText.setText(prefs.getString("totalearn", null));
                        // Both wallet lines prefix the cached text with the rupee sign. For
                        // example, a balance of "1250.00" shows as "₹ 1250.00".
                        rWalletText.setText("₹ "+prefs.getString("Balance", null));
                        uWalletText.setText("₹ "+prefs.getString("Balance2", null));
                        rPointText.setText(prefs.getString("rpoint", null));
                        sPointText.setText(prefs.getString("spoint", null));
                        headerEmailText.setText(prefs.getString("Email", null));
                        // Hides the drawer email line when the server sent an empty email, so the
                        // header shows no blank row.
                        if(prefs.getString("Email", null).equalsIgnoreCase(""))
                            headerEmailText.setVisibility(View.GONE);
                        else
                            headerEmailText.setVisibility(View.VISIBLE);
                        // Re-selects the news view after its text changes. A TextView marquee only
                        // scrolls while the view is selected.
                        newsText.setSelected(true);

                        //  Slider
                        XmlParser xmlParser = new XmlParser();
                        // The same reply is parsed a second time with XmlParser, only to collect
                        // every <slider> element and its <sliderimage> text. With three slider
                        // elements, sliderUrls gets length 3, slidercount becomes 3, and three
                        // SliderItems are built in order.
                        Document sliderDoc = xmlParser.parseDocument(xmlResponse);
                        NodeList sliderNodes = sliderDoc.getElementsByTagName("slider");
                        Element sliderElement;
                        sliderUrls = new String[sliderNodes.getLength()];
                        slidercount = sliderNodes.getLength();
                        for (int i = 0; i < sliderNodes.getLength(); i++) {
                            sliderElement = (Element) sliderNodes.item(i);
                            String sliderImage = xmlParser.getChildText(sliderElement, "sliderimage");
                            sliderUrls[i] = sliderImage;
                        }

                        List<SliderItem> sliderItemList = new ArrayList<>();
                        for (int i = 0; i< slidercount; i++) {
                            SliderItem sliderItem = new SliderItem();
                            sliderItem.setImageUrl(sliderUrls[i]);
                            sliderItemList.add(sliderItem);
                        }

                        // setItems hands the new list to the adapter. With zero slides the slider
                        // is hidden entirely instead of showing an empty pager.
                        sliderAdapter.setItems(sliderItemList);
                        System.out.println("slidercount: "+slidercount);
                        if (slidercount > 0)
                            imageSlider.setVisibility(View.VISIBLE);
                        else
                            imageSlider.setVisibility(View.GONE);

                    } else {
                        // Any non-Success status clears all of "MyPrefs", the same file prefs
                        // points to, including the stored Username and Password. It then finishes
                        // the host activity and launches Login with request code 2000.
                        getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                        Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                        startActivityForResult(new Intent(getActivity(), Login.class), 2000);
                    }

                    // Restores the sync icon so the user can start a manual refresh. onCreateView
                    // showed the spinner in its place.
                    toolbarProgress.setVisibility(View.GONE);
                    toolbarSyncIcon.setVisibility(View.VISIBLE);
                }
                else{
                    toolbarProgress.setVisibility(View.GONE);
                    toolbarSyncIcon.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                toolbarProgress.setVisibility(View.GONE);
                toolbarSyncIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception rxe) {
            rxe.printStackTrace();
        }
    }

    /**
     * Handles the reply to a manual sync. Parsing, the OTP hand-off and the cache write match
     * onLoginResponse, but only wallets, points, earnings and the drawer header are refreshed on
     * screen. News, color and slider keep what they showed before, and a non-Success status is
     * ignored instead of logging out.
     */
    private void onLoginRefreshResponse(String xmlResponse) {

        try {
            System.out.println(xmlResponse);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            try {
                builder = dbf.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));
                // normalize text representation
                doc.getDocumentElement().normalize();
                NodeList listofAllData = doc.getElementsByTagName("data");
                if (listofAllData.getLength() > 0) {
                    Element element = (Element) listofAllData.item(0);
                    String Status = getTagText("status", element);
                    String Msg = getTagText("message", element);

                    // This is the same case-sensitive check as the startup handler. Any other
                    // status falls straight through to restoring the sync icon.
                    if (Status.equals("Success")) {
                        String askOtp = getTagText("askotp", element);
                        if (askOtp.equals("yes")) {
                            String otp = getTagText("otp", element);
                            Intent intent = new Intent(getActivity(), OtpClass.class);
                            intent.putExtra("otp", otp);
                            intent.putExtra("responseMobile", xmlResponse.getBytes());
                            intent.putExtra("Remember", prefs.getString("Remember", null));
                            intent.putExtra("Username", prefs.getString("Username", null));
                            intent.putExtra("Password", prefs.getString("Password", null));
                            Toast.makeText(getActivity(), Msg, Toast.LENGTH_SHORT).show();
                            startActivity(intent);
                            getActivity().finish();
                            return;
                        }

                        String balance = getTagText("balance", element);
                        String balance2 = getTagText("balance2", element);
                        String mobile = getTagText("mobile", element);
                        String usertype = getTagText("usertype", element);
                        String memberstatus = getTagText("memberstatus", element);
                        String email= getTagText("email", element);
                        String name= getTagText("name", element);
                        String failed = getTagText("f", element);
                        String success = getTagText("s", element);
                        String pending = getTagText("p", element);
                        String refund = getTagText("r", element);
                        String color = getTagText("color", element);
                        String news = getTagText("news", element);
                        String rpoint = getTagText("rpoint", element);
                        String spoint = getTagText("spoint", element);
                        String earning = getTagText("earning", element);
                        String totalearn = getTagText("totalearn", element);
                        String aepsservice = getTagText("AePSService", element);
                        String registercard = getTagText("RegisterCard", element);

                        // Writes the same keys as onLoginResponse, in a different order. Both
                        // handlers need to write the same set of keys so that either one leaves a
                        // complete snapshot in prefs.
                        SharedPreferences.Editor editor = prefs.edit();
                        try {
                            editor.putString("fail", failed);
                            editor.putString("success", success);
                            editor.putString("pending", pending);
                            editor.putString("refund", refund);
                            editor.putString("color", color);
                            editor.putString("news", news);
                            editor.putString("images", xmlResponse);
                            editor.putString("RegisterCard", registercard);
                            editor.putString("Balance", balance);
                            editor.putString("Balance2", balance2);
                            editor.putString("mobile", mobile);
                            editor.putString("Name", name);
                            editor.putString("Email", email);
                            editor.putString("Usertype", usertype);
                            editor.putString("rpoint", rpoint);
                            editor.putString("spoint", spoint);
                            editor.putString("Earning", earning);
                            editor.putString("totalearn", totalearn);
                            editor.putString("MemberStatus", memberstatus);
                            editor.putString("AePSService", aepsservice);
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // Earnings and points come straight from the parsed values, while
                            // wallets and the header are read back from prefs. After the commit
                            // above, both sources hold the same data.
                            earningText.setText(totalearn);
                            rPointText.setText(rpoint);
                            sPointText.setText(spoint);
                            rWalletText.setText("₹ "+prefs.getString("Balance", null));
                            uWalletText.setText("₹ "+prefs.getString("Balance2", null));
                            headerNameText.setText(prefs.getString("Name", null));
                            if ("yes".equalsIgnoreCase(prefs.getString("MemberStatus", null))) {
                                memberIcon.setVisibility(View.VISIBLE);
                            } else {
                                memberIcon.setVisibility(View.GONE);
                            }
                            headerEmailText.setText(prefs.getString("Email", null));
                            if(prefs.getString("Email", null).equalsIgnoreCase(""))
                                headerEmailText.setVisibility(View.GONE);
                            else
                                headerEmailText.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    toolbarProgress.setVisibility(View.GONE);
                    toolbarSyncIcon.setVisibility(View.VISIBLE);
                }
                else{
                    toolbarProgress.setVisibility(View.GONE);
                    toolbarSyncIcon.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                toolbarProgress.setVisibility(View.GONE);
                toolbarSyncIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception rxe) {
            rxe.printStackTrace();
        }
    }

    /**
     * Builds the affiliate list from every <Recharge> element of the reply, reading Name, Id, Logo
     * and Link from each one, and shows it in the horizontal recycler. A reply with no such
     * element hides the whole affiliate card and shows a toast.
     */
    private void onAffiliateListResponse(String xmlResponse) {

        try {
            System.out.println(xmlResponse);
            // A new list is made for each reply, so a later sync replaces the earlier affiliates
            // rather than adding to them.
            affiliateList = new ArrayList<>();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            try {
                builder = dbf.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));

                // normalize text representation
                doc.getDocumentElement().normalize();

                NodeList listofAllData = doc.getElementsByTagName("Recharge");
                if (listofAllData.getLength() > 0) {
                    for (int i = 0; i < listofAllData.getLength(); i++) {
                        Node node = listofAllData.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;

                            AffiliateItem affiliateItem = new AffiliateItem();

                            // getTagText throws if any of these four tags is missing. The catch
                            // below then stops the loop, and items already added stay on screen.
                            String Name = getTagText("Name", element);
                            String Id = getTagText("Id", element);
                            String Logo = getTagText("Logo", element);
                            String Link = getTagText("Link", element);

                            affiliateItem.setLogo(Logo);
                            affiliateItem.setName(Name);
                            affiliateItem.setId(Id);
                            affiliateItem.setLink(Link);

                            affiliateList.add(affiliateItem);

                            // A new adapter is attached after each item is added, so the one left
                            // in place covers the full list. For example, three <Recharge>
                            // elements end with an adapter over three items.
                            AffiliateAdapter adapter = new AffiliateAdapter(getActivity(), affiliateList, affiliateItemListener);
                            affiliateRecycler.setAdapter(adapter);
                        }
                    }
                }
                else {
                    // Nothing in this class makes the card visible again, so it stays hidden for
                    // the life of this view.
                    affiliateCard.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception rxe) {
            rxe.printStackTrace();
        }
    }

    /**
     * Handles the membership activation reply. On a Success status in any letter case it stores
     * the new memberstatus, which the Prepaid Card shortcut and tile check against "no". It then
     * closes the prime prompt and the progress indicator and shows the success dialog. Otherwise
     * it hides the progress and toasts the server message.
     */
    private void onMembershipResponse(String xmlResponse) {
        try {
            System.out.println(xmlResponse);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            try {
                builder = dbf.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));
                // normalize text representation
                doc.getDocumentElement().normalize();
                NodeList listofAllData = doc.getElementsByTagName("data");

                if (listofAllData.getLength() > 0) {
                    Element element = (Element) listofAllData.item(0);
                    String Status = getTagText("status", element);
                    String Msg = getTagText("message", element);
                    if (Status.equalsIgnoreCase("Success")) {
                        String memberstatus = getTagText("memberstatus", element);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("MemberStatus", memberstatus);
                        editor.commit();

                        // The prime prompt stays open during the request and closes only after a
                        // successful activation. On failure it remains, so the user can press
                        // Active again or Cancel.
                        primeDialog.dismiss();
                        progressHelper.hideProgress();
                        // On success, fixed text replaces the server message.
                        showRechargeSuccessDialog("", Status, "Your membership activation done successfully");

                    } else {
                        progressHelper.hideProgress();
                        Toast.makeText(getActivity(), "" + Msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressHelper.hideProgress();
            }
        } catch (Exception rxe) {
            rxe.printStackTrace();
        }
    }

    /**
     * Handles the reply to a service purchase started from the upgrade dialog. On a Success status
     * it caches the new AePSService flag and balance, updates the main wallet text, closes the
     * upgrade prompt and shows the result. Any other status only toasts the server message and
     * leaves the prompt open.
     */
    private void onServiceUpgradeResponse(String xmlResponse) {
        try {
            System.out.println(xmlResponse);

            // Progress is hidden before parsing, so it goes away whatever the reply contains,
            // including replies that cannot be parsed.
            progressHelper.hideProgress();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            try {
                builder = dbf.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));
                // normalize text representation
                doc.getDocumentElement().normalize();
                NodeList listofAllData = doc.getElementsByTagName("data");

                if (listofAllData.getLength() > 0) {
                    Element element = (Element) listofAllData.item(0);
                    String Status = getTagText("status", element);
                    String Msg = getTagText("message", element);
                    if (Status.equalsIgnoreCase("Success")) {
                        String aepsservice = getTagText("AePSService", element);
                        String balance = getTagText("balance", element);

                        try {
                            SharedPreferences.Editor editor = prefs.edit();
                            // Once AePSService reads "yes", tapping the AePS tile opens AEPS
                            // directly instead of offering this purchase again.
                            editor.putString("Balance", balance);
                            editor.putString("AePSService", aepsservice);
                            editor.commit();
                        } catch (Exception ex) {
                            System.out.println(ex+"");
                        }

                        rWalletText.setText("₹ "+prefs.getString("Balance", null));
                        // This closes the upgrade prompt, which rechargeDialog still holds at this
                        // point. showRechargeSuccessDialog then stores its own dialog in the same
                        // field, so the dismiss must come first.
                        rechargeDialog.dismiss();
                        showRechargeSuccessDialog("", Status, Msg);

                    } else {
                        Toast.makeText(getActivity(), "" + Msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception rxe) {
            rxe.printStackTrace();
        }
    }

    /**
     * Requests the affiliate list from getaffiliate.aspx and routes the reply to
     * onAffiliateListResponse. It runs once from onCreateView and again on every manual sync.
     */
    private void loadAffiliates() {

        try {
            String url = ApiConfig.baseUrl + "getaffiliate.aspx";
            System.out.println("OUTPUT:..............." + url);

            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(),url,
                    new ResponseCallback() {
                        @Override
                        public void onMessage(String xmlResponse) {
                            onAffiliateListResponse(xmlResponse);
                        }

                        @Override
                        public void onFinished() {
                            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                        }
                    });

            httpRequestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the text of the first descendant of element with the given tag. For example,
     * <status>Success</status> gives "Success" and <email/> gives "". Callers normalize the
     * document first, so adjacent text nodes are merged into that one child. The tag must be
     * present: when it is absent, item(0) is null and the chained call throws
     * NullPointerException, which every caller here catches.
     */
    private static String getTagText(String tagName, Element element) {
        NodeList nodeList = element.getElementsByTagName(tagName).item(0).getChildNodes();
        Node node = nodeList.item(0);
        if (node != null) {
            return node.getNodeValue();
        }
        return "";
    }

    /**
     * Sends the startup login request with the saved Username and Password, URL-encoded as UTF-8,
     * plus the device's ANDROID_ID as SerialNo, and routes the reply to onLoginResponse. If either
     * credential is missing from prefs, URLEncoder.encode throws on null, the catch prints it, and
     * no request is sent.
     */
    private void requestLogin() {

        try {
            String url = ApiConfig.baseUrl + "login.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&SerialNo="+ Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID)
                    + "&SerialNoUpdate=false";

            // the full URL carries the password, so only the endpoint is logged
            System.out.println("OUTPUT:..............." + ApiConfig.baseUrl + "login.aspx");

            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(),url,
                    new ResponseCallback() {
                        @Override
                        public void onMessage(String xmlResponse) {
                            onLoginResponse(xmlResponse);
                        }

                        @Override
                        public void onFinished() {
                            Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    });

            httpRequestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the same request as requestLogin. The only difference is that the reply goes to
     * onLoginRefreshResponse, which refreshes fewer views and never logs out.
     */
    private void requestLoginRefresh() {
        try {
            String url = ApiConfig.baseUrl + "login.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&SerialNo="+ Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID)
                    + "&SerialNoUpdate=false";

            // the full URL carries the password, so only the endpoint is logged
            System.out.println("OUTPUT:..............." + ApiConfig.baseUrl + "login.aspx");

            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(),url,
                    new ResponseCallback() {
                        @Override
                        public void onMessage(String xmlResponse) {
                            onLoginRefreshResponse(xmlResponse);
                        }

                        @Override
                        public void onFinished() {
                            Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    });

            httpRequestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable membership prompt with the given title and message. It is stored in
     * primeDialog so onMembershipResponse can close it after a successful activation.
     */
    private void showPrimeDialog(String title, String message) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Inflating against the content view with attachToRoot false gives the dialog view proper
        // layout parameters without adding it to the screen.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog_prime_active, viewGroup, false);

        TextView tvDialogTextTitle = dialogView.findViewById(R.id.tvDialogTextTitle);
        tvDialogTextTitle.setText(title);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);

        TextView bttnActive = dialogView.findViewById(R.id.Active);
        TextView bttnCancel = dialogView.findViewById(R.id.Cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        //setting the view of the builder to our custom view that we already inflated
        builder.setCancelable(false);
        builder.setView(dialogView);

        primeDialog = builder.create();
        primeDialog.show();

        bttnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Balance is the cached main wallet as text. For example, "750.50" parses to 750.5
                // and starts the upgrade, while "599" is below 600.0 and only shows the
                // low-balance toast. Progress shown here is hidden by onMembershipResponse or by
                // the request's onFinished.
                double balance = Double.parseDouble(prefs.getString("Balance", null));
                if (balance >= 600.0){
                    progressHelper.showProgress(getActivity(), getString(R.string.title_pleasewait),false);
                    upgradeMlm();
                } else{
                    Toast.makeText(getActivity(), "Sorry You Have Low Balance", Toast.LENGTH_LONG).show();

                }

            }
        });

        bttnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                primeDialog.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable result dialog with msg in its message view. The amount and title
     * views are always hidden and the congratulations text is always shown. Only a status equal to
     * "success", in any letter case, swaps the status image for the success layout. The dialog
     * goes into rechargeDialog and replaces whatever was held there.
     */
    private void showRechargeSuccessDialog(String amt, String Status, String msg) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_recharge_dialog, viewGroup, false);

        TextView tvamt = dialogView.findViewById(R.id.amount);

        TextView tvStatus = dialogView.findViewById(R.id.title);
        tvStatus.setText(Status);
        TextView tvmsg = dialogView.findViewById(R.id.message);
        tvmsg.setText(msg);

        RelativeLayout successImageLayout = dialogView.findViewById(R.id.successrechargeImage);
        TextView congratulationsText = dialogView.findViewById(R.id.congratulations);
        congratulationsText.setVisibility(View.VISIBLE);
        tvamt.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        ImageView statusImage = dialogView.findViewById(R.id.statusImage);
        if (Status.equalsIgnoreCase("success")) {
            statusImage.setImageResource(R.drawable.success);
            statusImage.setVisibility(View.GONE);
            successImageLayout.setVisibility(View.VISIBLE);
        }
        Button btnPositive = dialogView.findViewById(R.id.button_positive);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        //setting the view of the builder to our custom view that we already inflated
        builder.setCancelable(false);
        builder.setView(dialogView);

        rechargeDialog = builder.create();
        rechargeDialog.show();

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeDialog.dismiss();

            }
        });
    }

    /**
     * Offers to buy the named service in a non-cancelable dialog. The buy button passes
     * servicetype to UpgradeClickListener for a second confirmation, and the later button just
     * closes the dialog.
     */
    private void showServiceUpgradeDialog(final String servicetype) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_service_upgrade_dialog, viewGroup, false);

        Button btnPositive = dialogView.findViewById(R.id.button_positive);
        TextView laterButton = dialogView.findViewById(R.id.button_later);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        //setting the view of the builder to our custom view that we already inflated
        builder.setCancelable(false);
        builder.setView(dialogView);

        // Stored in rechargeDialog so onServiceUpgradeResponse can dismiss this prompt once the
        // purchase succeeds.
        rechargeDialog = builder.create();
        rechargeDialog.show();

        btnPositive.setOnClickListener(new UpgradeClickListener(this, servicetype));

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rechargeDialog.dismiss();

            }
        });
    }

    /**
     * Sends the purchase request for serviceType with the saved credentials and routes the reply
     * to onServiceUpgradeResponse. It is package-private so UpgradeConfirmListener can call it
     * after showing progress, and both callbacks hide that progress again. serviceType is appended
     * as given, for example "AePS".
     */
    final void upgradeService(String serviceType) {
        try {
            String url = ApiConfig.baseUrl + "upgradeservice.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&ServiceType=" + serviceType;

            // the full URL carries the password, so only the endpoint is logged
            System.out.println(ApiConfig.baseUrl + "upgradeservice.aspx");
            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), url,
                    new ResponseCallback() {
                        @Override
                        public void onMessage(String xmlResponse) {
                            onServiceUpgradeResponse(xmlResponse);
                        }

                        @Override
                        public void onFinished() {
                            progressHelper.hideProgress();
                            Toast.makeText(getActivity(), "Please try again after sometime", Toast.LENGTH_SHORT).show();
                        }
                    });

            httpRequestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests membership activation for the saved user and routes the reply to
     * onMembershipResponse. It is private and called only from the prime prompt's Active button,
     * after the balance check and with progress already showing.
     */
    private void upgradeMlm() {
        try {
            String url = ApiConfig.baseUrl + "upgrademlm.aspx?UserName="
                    +URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    +"&Password=" +URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

            // the full URL carries the password, so only the endpoint is logged
            System.out.println(ApiConfig.baseUrl + "upgrademlm.aspx");

            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(),url,
                    new ResponseCallback() {
                        @Override
                        public void onMessage(String xmlResponse) {
                            onMembershipResponse(xmlResponse);
                        }

                        @Override
                        public void onFinished() {
                            progressHelper.hideProgress();
                            Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    });

            httpRequestTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views from this layout and from the host activity, and fills them from cached prefs so
     * the screen shows the last known values before any reply arrives. It also starts the
     * affiliate load and wires every click handler. The login request itself is sent later, from
     * onStart.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView= inflater.inflate(R.layout.home_fragment, container, false);
        // prefs is assigned first because the cached values below, the click handlers and every
        // request builder read it.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        progressHelper = ProgressDialogHelper.getInstance();

        addMoneyLayout = rootView.findViewById(R.id.add_money);
        scanPayLayout = rootView.findViewById(R.id.ScanAndPay);
        sendMoneyLayout = rootView.findViewById(R.id.SendMoney);
        passbookLayout = rootView.findViewById(R.id.Passbook);
        profileLayout = rootView.findViewById(R.id.ll_bt_profile);
        prepaidCardLayout = rootView.findViewById(R.id.ll_prepaid_card);
        notificationLayout = rootView.findViewById(R.id.ll_notification);

        // The toolbar, balance text, header image and navigation drawer are looked up in the host
        // activity. This fragment therefore only works inside an activity whose layout provides
        // these ids.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        transferWalletLayout = toolbar.findViewById(R.id.transfer_wallet);

        earningText  = toolbar.findViewById(R.id.tvEarnAmount);
        earningText.setText(prefs.getString("totalearn", null));

        toolbarSyncIcon = toolbar.findViewById(R.id.img_syncH);
        toolbarProgress = toolbar.findViewById(R.id.progressBarH);
        // The spinner replaces the sync icon until a login reply is handled, and the response
        // handlers swap them back.
        toolbarProgress.setVisibility(View.VISIBLE);
        toolbarSyncIcon.setVisibility(View.GONE);

        rPointText = rootView.findViewById(R.id.tvRpoint);
        sPointText = rootView.findViewById(R.id.tvSpoint);
        viewAllText = rootView.findViewById(R.id.affiliateViewAll);

        affiliateCard= rootView.findViewById(R.id.cardaffiliate);

        affiliateRecycler = rootView.findViewById(R.id.rvaffiliate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        affiliateRecycler.setLayoutManager(layoutManager);
        // Tells the recycler that adapter changes never alter its own size, so it can skip a
        // relayout when the affiliates arrive.
        affiliateRecycler.setHasFixedSize(true);

        // Starts the affiliate request as soon as the recycler has its layout manager;
        // onAffiliateListResponse fills it.
        loadAffiliates();

        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AffiliateList.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "left-to-right");
            }
        });

        TextView headerName = getActivity().findViewById(R.id.headerName);
        balanceText = getActivity().findViewById(R.id.tvBalance);
        // The activity's balance text and header image are hidden on this screen. balanceText is
        // still updated by onLoginResponse.
        balanceText.setVisibility(View.GONE);
        headerImage = getActivity().findViewById(R.id.imageView4);
        headerImage.setVisibility(View.GONE);

        navView = getActivity().findViewById(R.id.nav_view);
        // The drawer's first header view must contain tvName, membericon and tvSubtitle.
        navHeaderView = navView.getHeaderView(0);
        headerNameText = navHeaderView.findViewById(R.id.tvName);
        memberIcon = navHeaderView.findViewById(R.id.membericon);

        headerEmailText = navHeaderView.findViewById(R.id.tvSubtitle);

        rWalletText = rootView.findViewById(R.id.rWallet);
        uWalletText = rootView.findViewById(R.id.uWallet);

        imageSlider = rootView.findViewById(R.id.imageSlider);
        sliderAdapter = new SliderAdapter(getContext());
        // The adapter starts empty. onLoginResponse fills it with slider URLs and shows or hides
        // the slider.
        imageSlider.setSliderAdapter(sliderAdapter);

        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider.setAutoCycleDirection(0);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        // While auto-cycling is on, slides advance every 4 seconds.
        imageSlider.setScrollTimeInSec(4);
        imageSlider.setAutoCycle(true);
        imageSlider.startAutoCycle();

        imageSlider.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                Log.i("GGG", "onIndicatorClicked: " + imageSlider.getCurrentPagePosition());
            }
        });

        //news
        newsText = rootView.findViewById(R.id.tvNews);
        // Same rule as in onLoginResponse: an empty cached color keeps the layout's own text
        // color.
        if(!"".equalsIgnoreCase(prefs.getString("color", null)))
            newsText.setTextColor(Color.parseColor(prefs.getString("color", null)));
        newsText.setText(prefs.getString("news", null));
        newsText.setSelected(true);

        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);

        //action

        transferWalletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TransferWallet.class);
                startActivity(intent);
            }
        });

        // The shortcut tiles open their screens directly; some add the left-to-right transition
        // through CustomIntent.
        addMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), Addmoney.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "left-to-right");
            }
        });

        sendMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SendMoney.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "left-to-right");
            }
        });

        scanPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ScanToPay.class);
                startActivity(intent);
            }
        });

        passbookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AccountReport.class);
                startActivity(intent);
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EditProfile.class);
                startActivity(intent);
            }
        });

        prepaidCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a cached MemberStatus of "no", in any letter case, offers prime membership,
                // and any other value opens RegisterCardPrime. The value comes from the last login
                // or membership reply.
                if(prefs.getString("MemberStatus", null).equalsIgnoreCase("no"))
                    showPrimeDialog("Purchase Prime Membership", "Membership 599 rupees only. If your interested in prime membership then click on active button.");
                else {
                    Intent intent = new Intent(getContext(), RegisterCardPrime.class);
                    startActivity(intent);
                }

            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), ActivityNotification.class);
                startActivity(intent);
            }
        });

        // Runs a manual sync. The spinner replaces the icon at once; after a 1000 ms delay on the
        // main thread, the refresh login and the affiliate request are sent, and
        // onLoginRefreshResponse swaps the icon back.
        toolbarSyncIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarProgress.setVisibility(View.VISIBLE);
                toolbarSyncIcon.setVisibility(View.GONE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        requestLoginRefresh();
                        loadAffiliates();

                    }
                }, 1000);
            }
        });

        // The order here sets the grid order and must line up with serviceIcons. Click handling
        // matches these exact strings, so renaming an entry changes which branch runs.
        serviceNames = new String[]{
                "Prepaid", "DTH", "Postpaid", "Electricity",
                "Landline", "FASTag", "Gas", "LIC/Insurance","AePS","Pan Card","Bus","Prepaid Card"
        };

        serviceIcons = new int[]{
                R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.electricity,
                R.drawable.landline2, R.drawable.fastag, R.drawable.gas, R.drawable.lic, R.drawable.aeps,
                R.drawable.pancard, R.drawable.bus, R.drawable.gift_card
        };

        serviceAdapter = new IconTextAdapter(getActivity(), serviceNames, serviceIcons);
        serviceGrid = rootView.findViewById(R.id.grid_view_image_text);
        serviceGrid.setAdapter(serviceAdapter);

        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Most branches only set rechargetype and the target activity, then fall through
                // to the shared putExtra and startActivityForResult at the end. Branches that
                // launch on their own return early. For example, tapping "Electricity" opens
                // SelectOperatorFilter with rechargetype "Electricity", while "Pan Card" and "Bus"
                // reach the final else and show "Coming soon".
                Intent i = null;
                String rechargetype = "";
                if (serviceNames[position].equals("Prepaid")) {
                    rechargetype = "Mobile";
                    i = new Intent(getActivity(), SelectOperator.class);
                }else if (serviceNames[position].equals("DTH")) {
                    rechargetype = "DTH";
                    i = new Intent(getActivity(), SelectOperator.class);
                }else if (serviceNames[position].equals("FASTag")) {
                    rechargetype = "FASTag";
                    i = new Intent(getActivity(), SelectOperator.class);
                }else if (serviceNames[position].equals("Postpaid")) {
                    rechargetype = "Postpaid";
                    i = new Intent(getActivity(), SelectOperator.class);
                }else if (serviceNames[position].equals("Add Money")) {
                    rechargetype = "Postpaid";
                    i = new Intent(getActivity(), Addmoney.class);
                    i.putExtra("rechargetype", rechargetype);
                    startActivityForResult(i, 2000);
                    CustomIntent.customType(getActivity(), "left-to-right");
                    return;
                } else if (serviceNames[position].equals("Electricity")) {
                    rechargetype = "Electricity";
                    i = new Intent(getActivity(), SelectOperatorFilter.class);
                } else if (serviceNames[position].equals("Gas")) {
                    rechargetype = "Gas";
                    i = new Intent(getActivity(), SelectOperator.class);
                } else if (serviceNames[position].equals("LIC/Insurance")) {
                    rechargetype = "Insurance";
                    i = new Intent(getActivity(), SelectOperatorFilter.class);
                } else if (serviceNames[position].equals("DTH Connection")) {
                    rechargetype = "DTH Connection";
                    i = new Intent(getActivity(), SelectOperator.class);
                    i.putExtra("rechargetype", rechargetype);
                    startActivityForResult(i, 2000);
                    return;
                } else if (serviceNames[position].equals("Send Money")) {
                    rechargetype = "Insurance";
                    i = new Intent(getActivity(), SendMoney.class);
                    i.putExtra("rechargetype", rechargetype);
                    startActivityForResult(i, 2000);
                    CustomIntent.customType(getActivity(), "left-to-right");
                    return;
                } else if (serviceNames[position].equals("Landline")) {
                    rechargetype = "Landline";
                    i = new Intent(getActivity(), SelectOperator.class);
                } else if (serviceNames[position].equals("JIO Phone Booking")) {
                    rechargetype = "JIO Phone Booking";
                    i = new Intent(getActivity(), JioPhoneBooking.class);
                }else if(serviceNames[position].equalsIgnoreCase("AePS")) {
                    // AePS opens directly only when the cached AePSService is "yes". Otherwise the
                    // purchase flow starts through showServiceUpgradeDialog.
                    if("yes".equalsIgnoreCase(prefs.getString("AePSService", null))) {
                        Intent intent = new Intent(getActivity(), AEPS.class);
                        startActivityForResult(intent, 2000);
                    }else
                        showServiceUpgradeDialog("AePS");
                    return;
                }else if(serviceNames[position].equals("Prepaid Card")){

                    // Uses the same membership check as the prepaid card shortcut above.
                    if(prefs.getString("MemberStatus", null).equalsIgnoreCase("no"))
                        showPrimeDialog("Purchase Prime Membership", "Membership 599 rupees only. If your interested in prime membership then click on active button.");
                    else {
                        Intent intent = new Intent(getActivity(), RegisterCardPrime.class);
                        startActivityForResult(intent, 2000);
                    }

                    return;
                }
                else {
                    Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                    return;
                }

                // i is non-null here because every branch that falls through assigns it.
                i.putExtra("rechargetype", rechargetype);
                startActivityForResult(i, 2000);
            }
        });


        //report and service

      if(prefs.getString("Usertype", null).equals("Distributor")){

            // Report tiles depend on the cached Usertype. Each names array must stay the same
            // length as its icons array; for example, Distributor has 14 of each and Retailer has
            // 8. Administrator and Super Admin get the same set. A Usertype outside the listed
            // values assigns neither array here.
            reportNames = new String[]{
                    "Earning Report", "Team Income Report", "Club Income","Add Users","Credit Balance",
                    "Retailer List", "Point Transfer", "Bank Details", "Recharge History", "DMR History",
                    "Downline Transactions","Payment Request","User Payment Request", "Transfer Wallet"

            };

            reportIcons = new int[]{
                    R.drawable.dmr2, R.drawable.team_income_report ,R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit,
                    R.drawable.dislist, R.drawable.point_transfer, R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
                    R.drawable.downline, R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.twallet
            };
        }else if(prefs.getString("Usertype", null).equals("Super Distributor")) {

            reportNames = new String[]{
                    "Earning Report", "Team Income Report", "Club Income","Add Users","Credit Balance",
                    "Distributor List", "Retailer List", "Point Transfer", "Bank Details", "Recharge History", "DMR History",
                    "Downline Transactions","Payment Request","User Payment Request", "Transfer Wallet"

            };

            // Distributor List and Retailer List both use the dislist icon, so dislist appears
            // twice in a row to keep the arrays aligned.
            reportIcons = new int[]{
                    R.drawable.dmr2, R.drawable.team_income_report ,R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit, R.drawable.dislist,R.drawable.dislist,
                    R.drawable.point_transfer, R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
                    R.drawable.downline, R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.twallet
            };
        }else if(prefs.getString("Usertype", null).equals("Administrator") ) {
            reportNames = new String[]{
                    "Earning Report", "Team Income Report", "Club Income","Add Users","Credit Balance",
                    "Distributor List", "Retailer List", "Bank Details", "Recharge History", "DMR History",
                    "Downline Transactions","Payment Request","User Payment Request", "Transfer Wallet"

            };

            reportIcons = new int[]{
                    R.drawable.dmr2, R.drawable.team_income_report ,R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit, R.drawable.dislist,R.drawable.dislist,
                    R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
                    R.drawable.downline, R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.twallet
            };
        } else if(prefs.getString("Usertype", null).equals("Super Admin") ) {
            reportNames = new String[]{
                    "Earning Report", "Team Income Report", "Club Income","Add Users","Credit Balance",
                    "Distributor List", "Retailer List", "Bank Details", "Recharge History", "DMR History",
                    "Downline Transactions","Payment Request","User Payment Request", "Transfer Wallet"

            };

            reportIcons = new int[]{
                    R.drawable.dmr2, R.drawable.team_income_report ,R.drawable.ic_club_income,R.drawable.adduser,R.drawable.credit, R.drawable.dislist,R.drawable.dislist,
                    R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
                    R.drawable.downline, R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.twallet
            };
        }else if(prefs.getString("Usertype", null).equals("Retailer") ||
              prefs.getString("Usertype", null).equals("User") ||
                prefs.getString("Usertype", null).equals("API User") ||
                prefs.getString("Usertype", null).equals("Member")){
            reportNames = new String[]{
                    "Earning Report", "Team Income Report", "Club Income","Bank Details", "Recharge History",
                    "DMR History","Payment Request", "Transfer Wallet"

            };

            reportIcons = new int[]{
                    R.drawable.dmr2, R.drawable.team_income_report ,R.drawable.ic_club_income,R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
                    R.drawable.paymentreq, R.drawable.twallet
            };
        }
        // The adapter pairs reportNames[i] with reportIcons[i], and the grid's click handler looks
        // up the chosen name by position.
        reportAdapter = new IconTextAdapter(getActivity(), reportNames, reportIcons);
        reportGrid = rootView.findViewById(R.id.grid_view_image_text1);
        reportGrid.setAdapter(reportAdapter);
        reportGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = null;
                // Dispatch is by tile text, not position, so the same name opens the same screen
                // in every user type's layout. Names with no branch show "Coming Soon".
                if (reportNames[position].equals("Recharge History")) {
                    intent = new Intent(getActivity(), Rechargehistory.class);
                    startActivity(intent);
                    return;
                }else if (reportNames[position].equals("DMR History")) {
                    intent = new Intent(getActivity(), Dmrhistory.class);
                    startActivity(intent);
                    return;
                }else if (reportNames[position].equals("Add Users")) {
                    intent = new Intent(getActivity(), RegisterPrime.class);
                    startActivity(intent);
                    return;
                }else if (reportNames[position].equals("Earning Report")) {
                    intent = new Intent(getActivity(), CashbackReport.class);
                    startActivity(intent);
                    return;
                }else if (reportNames[position].equals("Team Income Report")) {
                    intent= new Intent(getActivity(), DailyIncomeReport.class);
                    startActivity(intent);
                    return;
                }else if (reportNames[position].equals("Transfer Wallet")) {
                    intent= new Intent(getActivity(), TransferWallet.class);
                    startActivity(intent);
                    return;
                }else if (reportNames[position].equals("Credit Balance")) {
                intent= new Intent(getActivity(), CreditBalance.class);
                startActivity(intent);
                return;
                }else if (reportNames[position].equals("Point Transfer")) {
                    intent= new Intent(getActivity(), PointTransfer.class);
                    startActivity(intent);
                    return;
                }else if (reportNames[position].equals("Payment Request")) {
                    // Payment Request and Bank Details pass rechargetype "DTH". Like the other
                    // for-result launches in this class, they use request code 2000.
                    Intent i = new Intent(getActivity(), Paymentreq.class);
                    i.putExtra("rechargetype", "DTH");
                    startActivityForResult(i, 2000);
                    return;
                }else if (reportNames[position].equals("Bank Details")) {
                    Intent i = new Intent(getActivity(), Bankdetails.class);
                    i.putExtra("rechargetype", "DTH");
                    startActivityForResult(i, 2000);
                    return;
                }else if (reportNames[position].equals("Retailer List")) {
                    Intent i = new Intent(getActivity(), RetailerList.class);
                    startActivityForResult(i, 2000);
                    return;
                }else if (reportNames[position].equals("Distributor List")) {
                    Intent i = new Intent(getActivity(), DistributorList.class);
                    startActivityForResult(i, 2000);
                    return;
                }else if (reportNames[position].equals("Downline Transactions")) {
                    Intent i = new Intent(getActivity(), DownlineReport.class);
                    startActivityForResult(i, 2000);
                    return;
                }else if(reportNames[position].equals("Add bank details")){
                    intent = new Intent(getActivity(), AddBankDetails.class);
                    startActivity(intent);
                    return;
                }else if(reportNames[position].equals("Add bank")){
                    intent = new Intent(getActivity(), AddBank.class);
                    startActivity(intent);
                    return;
                }else if(reportNames[position].equals("Bank list")){
                    Intent i = new Intent(getActivity(), BankList.class);
                    startActivityForResult(i, 2000);
                    return;
                }else if(reportNames[position].equals("Bank details list")){
                    Intent i = new Intent(getActivity(), BankDetalisList.class);
                    startActivityForResult(i, 2000);
                    return;
                }else if(reportNames[position].equals("User Payment Request")){
                    Intent i = new Intent(getActivity(), UserPaymentRequest.class);
                    startActivityForResult(i, 2000);
                    return;
                }else {
                    Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

        return rootView;
    }

    /**
     * Re-applies the drawer name and email from prefs on every resume, so values written to prefs
     * while the fragment was not in front appear without waiting for a login reply.
     */
    @Override
    public void onResume() {

        headerNameText.setText(prefs.getString("Name", null));
        headerEmailText.setText(prefs.getString("Email", null));

        super.onResume();
    }

    @Override
    public void onStart() {

        // Sends the login request on every start, not only the first, so returning to this screen
        // refreshes balances and the cached snapshot.
        requestLogin();

        super.onStart();
    }
}
