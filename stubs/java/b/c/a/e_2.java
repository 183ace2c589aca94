// Stands in for the payment gateway SDK's payment result (b.c.a.e_2; the SDK is not to be had and its real API is
// unknown, so its names are kept): travels as the "pg_result" extra of the caller's onActivityResult.
package b.c.a;

import android.os.Parcel;
import android.os.Parcelable;

public class e_2 implements Parcelable {

    private final String status, message, reference;

    public e_2(String status, String message, String reference) {
        this.status = status;
        this.message = message;
        this.reference = reference;
    }

    public String a() {
        return status;
    }

    public String d() {
        return message;
    }

    // the gateway's reference for the payment
    public String f() {
        return reference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(reference);
    }

    public static final Creator<e_2> CREATOR = new Creator<e_2>() {
        @Override
        public e_2 createFromParcel(Parcel in) {
            return new e_2(in.readString(), in.readString(), in.readString());
        }

        @Override
        public e_2[] newArray(int size) {
            return new e_2[size];
        }
    };
}
