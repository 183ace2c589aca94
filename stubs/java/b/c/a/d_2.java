// Stands in for the payment gateway SDK's payment request (b.c.a.d_2; the SDK is not to be had and its real API is
// unknown, so its names are kept).
package b.c.a;

public class d_2 {

    c_2 details;

    public void c(c_2 details) {
        this.details = details;
    }
}
