/*
 * Reports facts about the app and device as one result: platform name, app version and build,
 * package name, SDK and OS release, target, device name, core version, and a fixed set of
 * capability flags. compute reads them from the activity's PackageManager and android.os.Build on
 * every call.
 */
package led.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import led.android.AndroidContext;
import led.android.MainActivity;
import led.core.Operation;
import led.core.OperationFactory;
import led.core.PluginOperation;
import led.core.Result;
import led.core.SimpleOperation;
import led.results.ResultInterface;
import led.results.ResultWrapper;

public class PlatformInfoOperation extends SimpleOperation implements PluginOperation
{
    private final String coreVersion = "11";

    public PlatformInfoOperation(OperationFactory owner, Result initializationData, Operation parent)
    {
        super(owner, initializationData, parent);
    }

    /**
     * Uppercases only the first character. Null or empty input gives an empty string, and a string
     * that already starts in uppercase is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public ResultInterface getMemberResult(String name)
    {
        return ResultWrapper.empty();
    }

    @Override
    public Result compute()
    {
        Context context = AndroidContext.getActivity();

        Map<String, Object> r = new HashMap<String, Object>();
        r.put("Platform", "Android");

        // Any exception here is swallowed, so the result then holds Platform plus whichever keys
        // were set before the failure.
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            r.put("Version", info.versionName);
            // versionCode is an int rendered in decimal; for example, 7 becomes "7".
            r.put("Build", String.format("%d", info.versionCode));
            r.put("BundleName", context.getPackageName());
            r.put("SDK", Build.VERSION.SDK);
            r.put("OSVersion", Build.VERSION.RELEASE);
            r.put("TargetIdentifier", MainActivity.getSourceName());
            r.put("DeviceName", getDeviceName());
            r.put("CoreVersion", coreVersion);

            // Capability flags, each set to Y, nested under ExtraData.
            Map<String, Object> d = new HashMap<String, Object>();
            d.put("PreferValidXml", "Y");
            d.put("SupportsHttpToFile", "Y");
            d.put("backWebView", "Y");
            d.put("SupportsJsonFileOps", "Y");
            d.put("SupportsShare", "Y");
            r.put("ExtraData", d);
        }
        catch (Exception e) {}

        return Result.fromMap(r, "Version", true);
    }

    public String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The match is case-sensitive. Examples: maker abc with model abc 7 gives Abc 7; abc with
        // Z9 gives Abc Z9; abc with ABC 7 gives Abc ABC 7.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    @Override
    public List<Object> getChildren()
    {
        List<Object> r = new ArrayList<Object>();
        return r;
    }
}
