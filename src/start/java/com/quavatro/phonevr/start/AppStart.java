package com.quavatro.phonevr.start;

import com.belvonix.core.sdk.config.Api;
import connserver.MessageServer;
import devicecloud.standin.DeviceCloudServers;
import devicecloud.standin.IotCloudServer;
import devicecloud.standin.MtReportServer;
import devicecloud.standin.PartnerServer;
import standin.backend.BackendServer;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Starts the app in Robolectric as Android would. Run by the README's start command; the system
 * property "start" holds the steps, separated by ';':
 * <pre>
 *   activity=NAME      the activity to launch (".Name" is in the app's package); the launcher if absent
 *   extra=KEY=VALUE    a text extra of the launch intent
 *   object=KEY=CLASS:JSON  a Serializable extra: an object of CLASS read from JSON (the app's models)
 *   click=ID           clicks the view with that id name
 *   type=ID=TEXT       sets the text of the view with that id name
 *   back               presses back
 * </pre>
 * It creates the application the manifest names, launches the activity, performs the actions in
 * order, lets the main looper run, then prints the views on screen, writes a PNG of the screen under
 * target/screens/, and prints what the app logged and what the Unity stand-in received. With no
 * launcher in the build it starts the application alone and prints the services its components
 * registered.
 */
@RunWith(AppStart.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Robolectric with the application the manifest names, or a plain Application while that class
     * is not in the build yet.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Runner::globalConfig).build());
            startStandIns();
        }

        /**
         * The servers the app reaches, on this machine before the app starts: the back end at the
         * host table's port, the message server, and the headset SDKs' servers.
         */
        private static void startStandIns() {
            try {
                BackendServer backend = BackendServer.start(BackendServer.hostTablePort());
                System.out.println("== back end stand-in: http://127.0.0.1:" + backend.port());
                new MessageServer(MessageServer.DEFAULT_PORT);
                System.out.println("== message server stand-in: 127.0.0.1:" + MessageServer.DEFAULT_PORT);
                new PartnerServer(DeviceCloudServers.PARTNER_PORT, Api.QUERY_SN_PATH);
                new MtReportServer(DeviceCloudServers.MT_PORT);
                new IotCloudServer(DeviceCloudServers.IOT_PORT, DeviceCloudServers.IOT_KEY, DeviceCloudServers.IOT_HEARTBEAT_SECONDS);
                System.out.println("== headset SDK servers' stand-ins: ports " + DeviceCloudServers.PARTNER_PORT
                        + ", " + DeviceCloudServers.MT_PORT + ", " + DeviceCloudServers.IOT_PORT);
            } catch (Exception e) {
                System.out.println("== a stand-in server could not start: " + e);
            }
        }

        private static Config globalConfig() {
            try {
                Class.forName(APPLICATION);
                return Config.Builder.defaults().build();
            } catch (ClassNotFoundException e) {
                return Config.Builder.defaults().setApplication(PlainApplication.class).build();
            }
        }
    }

    /**
     * Stands for the application while InKeApplication is not in the build: it starts the
     * components in the build the way InKeApplication does, and nothing else.
     */
    public static class PlainApplication extends Application {
        @Override
        protected void attachBaseContext(android.content.Context base) {
            super.attachBaseContext(base);
            ServiceLocator.getInstance().init(this);
        }
    }

    private static final String APPLICATION = "com.quavatro.phonevr.InKeApplication";

    @Test
    public void start() throws Exception {
        String[] steps = System.getProperty("start", "").trim().split("\\s*;\\s*");
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        System.out.println("== application: " + app.getClass().getName());
        if (!app.getClass().getName().equals(APPLICATION)) {
            System.out.println("== " + APPLICATION + " is not in the build yet: a plain application stands in and starts the components");
        }

        String activity = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (String step : steps) {
            if (step.startsWith("activity=")) {
                activity = step.substring("activity=".length());
                if (activity.startsWith(".")) {
                    activity = app.getPackageName() + activity;
                }
            } else if (step.startsWith("object=")) {
                String[] kv = step.substring("object=".length()).split("=", 2);
                String[] typeJson = kv[1].split(":", 2);
                intent.putExtra(kv[0], (java.io.Serializable) new com.google.gson.Gson().fromJson(typeJson[1], Class.forName(typeJson[0])));
            } else if (step.startsWith("extra=")) {
                String[] kv = step.substring("extra=".length()).split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        if (activity == null) {
            activity = launcher(app);
        }
        Class<? extends Activity> type = activity == null ? null : activityClass(activity);
        if (type == null) {
            System.out.println("== no launcher activity in the build yet"
                    + (activity == null ? "" : " (" + activity + ")") + ": the application was started alone");
            printServices();
        } else {
            intent.setComponent(new ComponentName(app, type));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            for (String step : steps) {
                act(controller, step);
                ShadowLooper.idleMainLooper();
            }
            Activity top = controller.get();
            System.out.println("== screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
            View root = top.getWindow().getDecorView();
            printViews(root, 0);
            writePng(root, top.getClass().getSimpleName());
        }
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(level(item.type) + "/" + item.tag + ": " + item.msg
                    + (item.throwable == null ? "" : " (" + item.throwable + ")"));
        }
        System.out.println("== Unity received");
        for (String[] message : UnityPlayer.getMessages()) {
            System.out.println(message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }

    private static String launcher(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void printServices() {
        ServiceLocator locator = ServiceLocator.getInstance();
        System.out.println("== components");
        for (AppComponent component : locator.getComponents()) {
            System.out.println(component.getClass().getName());
        }
        System.out.println("== services");
        for (Class<?> service : locator.getServiceTypes()) {
            Object impl = locator.getService(service);
            System.out.println(service.getName() + " -> " + (impl == null ? "null" : impl.getClass().getName()));
        }
    }

    private static void act(ActivityController<? extends Activity> controller, String step) {
        Activity activity = controller.get();
        if (step.equals("back")) {
            System.out.println("== back");
            activity.onBackPressed();
        } else if (step.startsWith("click=")) {
            String id = step.substring("click=".length());
            System.out.println("== click " + id);
            view(activity, id).performClick();
        } else if (step.startsWith("type=")) {
            String[] kv = step.substring("type=".length()).split("=", 2);
            System.out.println("== type " + kv[0]);
            ((TextView) view(activity, kv[0])).setText(kv.length > 1 ? kv[1] : "");
        }
    }

    private static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + activity.getClass().getName());
        }
        return view;
    }

    private static void printViews(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static void writePng(View root, String name) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file.getPath());
    }

    private static String level(int type) {
        switch (type) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            default: return "A";
        }
    }
}
