/*
 * Carries an app's package name, APK path, label, icon, version and enabled flag, and can cross
 * processes as a Parcelable. The Context and AppSetting constructor copies identity and version
 * data, then resolves label and icon through the host package manager. Parcelling moves only the
 * strings, the version code and the enabled flag, so context and icon are null on the receiving
 * side.
 */
package com.cx.puse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.cx.pluginlib.helper.proto.AppSetting;

public class AppModel implements Parcelable {

    public Context context;
    public String packageName;
    public String apkPath;

    public String label;
    public Drawable icon;
    public String versionName;
    public int versionCode;
    public boolean enabled;


    /**
     * Raw Creator whose createFromParcel and newArray simply delegate to parseFromParcel and
     * createArray, which build the typed results.
     */
    public static final Creator<AppModel> CREATOR = new Creator() {
        public AppModel parseFromParcel(Parcel in) {
            return new AppModel(in);
        }

        public AppModel[] createArray(int size) {
            return new AppModel[size];
        }

        public Object createFromParcel(Parcel source) {
            return this.parseFromParcel(source);
        }

        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };

    public AppModel(Context context, AppSetting appSetting) {
        this.context = context;
        this.packageName = appSetting.packageName;
        this.apkPath = appSetting.apkPath;
        this.versionName = appSetting.versionName;
        this.versionCode = appSetting.versionCode;
        // Label and icon are filled last, so context must already be set; a null ApplicationInfo
        // leaves both null.
        loadAppDetails(appSetting.getApplicationInfo(0));
    }

    /**
     * Label stays null if loadLabel returns null; any Throwable while loading is printed and
     * swallowed, leaving label or icon unset rather than failing construction.
     */
    public void loadAppDetails(ApplicationInfo ai) {
        if (ai != null) {
            PackageManager pm = context.getPackageManager();
            try {
                CharSequence e = ai.loadLabel(pm);
                if (e != null) {
                    this.label = e.toString();
                }

                this.icon = ai.loadIcon(pm);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    }

    public AppModel() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: package, path, label, version name, version
     * code, enabled; changing either side alone corrupts every field after the change.
     */
    protected AppModel(Parcel in) {
        this.packageName = in.readString();
        this.apkPath = in.readString();
        this.label = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.enabled = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.apkPath);
        dest.writeString(this.label);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        // Enabled is encoded as a single byte, 1 or 0, and decoded as any non-zero byte meaning
        // true.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }
}
