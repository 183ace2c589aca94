// Stands in for the payment gateway SDK's payment details (b.c.a.c_2; the SDK is not to be had and its real API is
// unknown, so its names are kept). Holds what the caller sets; the billing stand-in reads none of it.
package b.c.a;

public class c_2 {

    String amountInPaise, currencyCode, city, email, phone, postalCode, merchantName, customerName, merchantId,
            gatewayKey, orderId, description, transactionType, title;
    boolean flag;
    int colour;

    public void x(String value) { amountInPaise = value; }

    public void y(String value) { currencyCode = value; }

    public void z(String value) { city = value; }

    public void A(String value) { email = value; }

    public void B(String value) { customerName = value; }

    public void C(String value) { phone = value; }

    public void D(String value) { postalCode = value; }

    public void E(String value) { gatewayKey = value; }

    public void F(String value) { merchantName = value; }

    public void G(String value) { orderId = value; }

    public void H(String value) { merchantId = value; }

    public void I(String value) { description = value; }

    public void J(String value) { transactionType = value; }

    public void w(String value) { title = value; }

    public void K(boolean value) { flag = value; }

    public void v(int value) { colour = value; }
}
