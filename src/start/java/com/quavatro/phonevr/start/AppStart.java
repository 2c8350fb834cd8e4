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
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.phonevr.host.NearbyBleDevice;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android would. Run by the README's start command; the system
 * property "start" holds the steps, separated by ';':
 * <pre>
 *   activity=NAME      the activity to launch (".Name" is in the app's package); the launcher if absent
 *   extra=KEY=VALUE    a text extra of the launch intent; VALUE int:5, long:5, float:1.5 or
 *                      boolean:true gives that type, files:PATH the path of PATH in the app's files
 *                      folder; KEY OUTER/KEY puts it in the Bundle extra OUTER
 *   object=KEY=CLASS:JSON  a Serializable or Parcelable extra: an object of CLASS read from JSON (the
 *                      app's models; CLASS[] reads an ArrayList); KEY OUTER/KEY as for extra=
 *   open=NAME          the activity on top starts activity NAME (as activity=) with an intent that
 *                      holds the extra= and object= steps after it (up to the next open=)
 *   installs=allowed   the user allows the app to install packages (Android's "install unknown apps")
 *   bluetooth=on       the phone's Bluetooth is switched on (Robolectric's is off)
 *   controller=MAC=NAME  a C1 controller of that address and name comes in range: it advertises to
 *                      the LE scans running and accepts the GATT connections the app opens to it
 *   click=ID           clicks the view with that id name (where list rows share it, the first row's)
 *   tap=TEXT           taps the view showing TEXT (the nearest clickable view holding it takes the tap)
 *   type=ID=TEXT       sets the text of the view with that id name ($SMS: the last texted code)
 *   wait=MS            lets the looper and the app's threads run MS milliseconds
 *   back               presses back
 *   unity=CLASS.METHOD(ARG,...)
 *                      does what the VR scene does: calls the public method of the bridge class (a
 *                      name in com.quavatro.phonevr.vr, or a whole class name) on the main thread,
 *                      static or on the instance the scene holds (made with the class's no-arg
 *                      constructor at the first call; METHOD "new" makes it), with text, number and
 *                      true/false arguments ("..." keeps a comma in a text; $SMS is the verify
 *                      code of the last text message the back end stand-in sent), then lets the
 *                      looper and the app's threads run for two seconds
 * </pre>
 * It creates the application the manifest names, launches the activity, performs the steps in
 * order, lets the main looper run, then prints the views on screen, writes a PNG of the screen under
 * target/screens/, the components that started and the services they registered, and what the
 * app logged and what the Unity stand-in received. Steps act on what is on top: a showing dialog,
 * else the newest activity, and an activity the app starts is launched as Android would (the one
 * below it paused, then stopped); the printed views and the PNG are of that top window. With no
 * launcher in the build it starts the application alone.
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
                // the test runs in Robolectric's class loader: it reaches the server through this
                System.getProperties().put(BACKEND, backend);
                System.out.println("== back end stand-in: http://127.0.0.1:" + backend.port());
                System.getProperties().put(MESSAGE_SERVER, new MessageServer(MessageServer.DEFAULT_PORT));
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
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            ServiceLocator.getInstance().init(this);
        }
    }

    private static final String APPLICATION = "com.quavatro.phonevr.InKeApplication";
    private static final String BACKEND = "phonevr.start.backend";
    private static final String MESSAGE_SERVER = "phonevr.start.messageserver";
    /** An argument of a unity step that stands for the verify code of the last text message sent. */
    private static final String SMS = "$SMS";
    /** Real time that one run of the due tasks may take, as a phone's next step comes anyway. */
    private static final long RUN_LIMIT_MS = 5000;

    @Test
    public void start() throws Exception {
        String[] steps = System.getProperty("start", "").trim().split("\\s*;\\s*");
        Application app = RuntimeEnvironment.getApplication();
        // As on Android, a frame is drawn once a frame interval: a screen that asks for a new
        // layout in each frame gets one frame per interval, not frames without end at one instant
        ShadowChoreographer.setPaused(true);
        runDue();
        System.out.println("== application: " + app.getClass().getName());
        if (!app.getClass().getName().equals(APPLICATION)) {
            System.out.println("== " + APPLICATION + " is not in the build yet: a plain application stands in and starts the components");
        }

        String activity = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Intent extras = intent; // what extra= and object= fill: the launch intent, then each open= step's
        for (String step : steps) {
            if (step.startsWith("activity=")) {
                activity = step.substring("activity=".length());
                if (activity.startsWith(".")) {
                    activity = app.getPackageName() + activity;
                }
            } else if (step.startsWith("open=")) {
                extras = new Intent();
                opens.add(extras);
            } else if (step.startsWith("object=")) {
                String[] kv = step.substring("object=".length()).split("=", 2);
                String[] typeJson = kv[1].split(":", 2);
                putExtra(extras, kv[0], fromJson(typeJson[0], typeJson[1]));
            } else if (step.startsWith("extra=")) {
                String[] kv = step.substring("extra=".length()).split("=", 2);
                putExtra(extras, kv[0], typed(kv.length > 1 ? kv[1] : ""));
            } else if (step.equals("installs=allowed")) {
                shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            } else if (step.equals("bluetooth=on")) {
                shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
            }
        }
        if (activity == null) {
            activity = launcher(app);
        }
        Class<? extends Activity> type = activity == null ? null : activityClass(activity);
        if (type == null) {
            System.out.println("== no launcher activity in the build yet"
                    + (activity == null ? "" : " (" + activity + ")") + ": the application was started alone");
        } else {
            intent.setComponent(new ComponentName(app, type));
            activities.add(Robolectric.buildActivity(type, intent).setup());
            launchStarted(app);
            for (String step : steps) {
                act(step);
                nextFrame();
                launchStarted(app);
            }
            Activity top = top().get();
            Dialog dialog = showingDialog();
            System.out.println("== screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : "")
                    + (dialog == null ? "" : ", dialog " + dialog.getClass().getName() + " on top"));
            View root = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            printViews(root, 0);
            writePng(root, (dialog != null ? dialog : top).getClass().getSimpleName());
        }
        printServices();
        IKLog.flush();
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(level(item.type) + "/" + item.tag + ": " + item.msg
                    + (item.throwable == null ? "" : " (" + item.throwable + ")"));
        }
        File[] appLogs = new File(app.getFilesDir(), "log").listFiles();
        for (File file : appLogs == null ? new File[0] : appLogs) {
            System.out.println("== app log " + file.getName());
            System.out.print(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        System.out.println("== Unity received");
        for (String[] message : UnityPlayer.getMessages()) {
            System.out.println(message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }

    /** An object of CLASS read from JSON; "CLASS[]" reads a JSON array into an ArrayList of CLASS. */
    private static Object fromJson(String type, String json) throws ClassNotFoundException {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        if (type.endsWith("[]")) {
            Class<?> element = Class.forName(type.substring(0, type.length() - 2));
            return gson.fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(ArrayList.class, element).getType());
        }
        return gson.fromJson(json, Class.forName(type));
    }

    /**
     * A text extra's value: "int:5", "long:5", "float:1.5" and "boolean:true" give those types,
     * "files:a/b" the path of a/b in the app's files folder, else the text.
     */
    private static Object typed(String value) {
        String[] typeValue = value.split(":", 2);
        switch (typeValue.length < 2 ? "" : typeValue[0]) {
            case "int": return Integer.valueOf(typeValue[1]);
            case "long": return Long.valueOf(typeValue[1]);
            case "float": return Float.valueOf(typeValue[1]);
            case "boolean": return Boolean.valueOf(typeValue[1]);
            case "files": return new File(RuntimeEnvironment.getApplication().getFilesDir(), typeValue[1]).getPath();
            default: return value;
        }
    }

    /** Puts the value under KEY, or under KEY in the Bundle extra OUTER for "OUTER/KEY". */
    private static void putExtra(Intent intent, String key, Object value) {
        Bundle one = new Bundle();
        String name = key.substring(key.indexOf('/') + 1);
        if (value instanceof Integer) {
            one.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            one.putLong(name, (Long) value);
        } else if (value instanceof Float) {
            one.putFloat(name, (Float) value);
        } else if (value instanceof Boolean) {
            one.putBoolean(name, (Boolean) value);
        } else if (value instanceof String) {
            one.putString(name, (String) value);
        } else if (value instanceof android.os.Parcelable) {
            one.putParcelable(name, (android.os.Parcelable) value);
        } else {
            one.putSerializable(name, (java.io.Serializable) value);
        }
        if (key.contains("/")) {
            String outer = key.substring(0, key.indexOf('/'));
            Bundle bundle = intent.getBundleExtra(outer);
            bundle = bundle == null ? one : bundle;
            bundle.putAll(one);
            intent.putExtra(outer, bundle);
        } else {
            intent.putExtras(one);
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

    /** The activities launched, oldest first; the last is on top. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** The intents of the open= steps not yet performed, in their order, with their extras. */
    private final List<Intent> opens = new ArrayList<>();
    /** The instances the scene holds, one per bridge class. */
    private final Map<Class<?>, Object> sceneObjects = new HashMap<>();

    private ActivityController<? extends Activity> top() {
        return activities.get(activities.size() - 1);
    }

    /** The dialog showing over the top activity, or null. */
    private Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top().get() ? dialog : null;
    }

    /**
     * Launches each activity the app has started since, as Android would: the one on top is paused,
     * the new one created, started and resumed, then the old one stopped. An intent that no activity
     * of the build answers (a browser link) is only printed.
     */
    private void launchStarted(Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
                component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            Class<? extends Activity> type = component == null ? null : activityClass(component.getClassName());
            if (type == null) {
                System.out.println("== started outside the app: " + started);
                continue;
            }
            System.out.println("== launch " + type.getName());
            ActivityController<? extends Activity> below = top();
            below.pause();
            activities.add(Robolectric.buildActivity(type, started).setup());
            below.stop();
            nextFrame();
        }
    }

    private void act(String step) throws Exception {
        Activity activity = top().get();
        Dialog dialog = showingDialog();
        if (step.equals("back")) {
            System.out.println("== back");
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
                nextFrame();
                if (activity.isFinishing() && activities.size() > 1) {
                    // the activity below comes back, then the finished one goes
                    ActivityController<? extends Activity> finished = activities.remove(activities.size() - 1);
                    finished.pause();
                    top().restart().resume();
                    finished.stop().destroy();
                }
            }
        } else if (step.startsWith("open=")) {
            String name = step.substring("open=".length());
            Intent open = opens.remove(0).setClassName(activity, name.startsWith(".") ? activity.getPackageName() + name : name);
            System.out.println("== open " + open.getComponent().getClassName());
            activity.startActivity(open);
        } else if (step.startsWith("click=")) {
            String id = step.substring("click=".length());
            System.out.println("== click " + id);
            view(activity, dialog, id).performClick();
        } else if (step.startsWith("tap=")) {
            String text = step.substring("tap=".length());
            System.out.println("== tap " + text);
            View view = showing(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), text);
            // as a finger's touch, the tap goes to the nearest clickable view that holds the text
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == null) {
                throw new IllegalArgumentException("no clickable view shows " + text);
            }
            view.performClick();
        } else if (step.startsWith("type=")) {
            String[] kv = step.substring("type=".length()).split("=", 2);
            System.out.println("== type " + kv[0]);
            String text = kv.length > 1 ? kv[1] : "";
            ((TextView) view(activity, dialog, kv[0])).setText(text.equals(SMS) ? textedCode() : text);
        } else if (step.startsWith("wait=")) {
            letRun(Long.parseLong(step.substring("wait=".length())));
        } else if (step.startsWith("unity=")) {
            unity(step.substring("unity=".length()));
            letRun(2000);
        } else if (step.startsWith("controller=")) {
            String[] macName = step.substring("controller=".length()).split("=", 2);
            NearbyBleDevice controller = new NearbyBleDevice(activity, macName[0], macName.length > 1 ? macName[1] : "");
            int scans = controller.advertise();
            runDue();
            int connections = controller.acceptConnections().size();
            runDue();
            System.out.println("== controller " + macName[0] + " advertised to " + scans + " scan(s), accepted "
                    + connections + " connection(s)");
        } else if (step.startsWith("message=")) {
            String[] fromText = step.substring("message=".length()).split("=", 2);
            message(Integer.parseInt(fromText[0]), fromText.length > 1 ? fromText[1] : "");
            letRun(2000);
        }
    }

    /** Calls the bridge method as the scene does; what it answers or throws is printed. */
    private void unity(String call) throws Exception {
        System.out.println("== unity " + call);
        int open = call.indexOf('(');
        int dot = call.lastIndexOf('.', open);
        if (open < 0 || dot < 0 || !call.endsWith(")")) {
            throw new IllegalArgumentException("not CLASS.METHOD(ARG,...): " + call);
        }
        Class<?> type = bridgeClass(call.substring(0, dot));
        String name = call.substring(dot + 1, open);
        List<String> args = arguments(call.substring(open + 1, call.length() - 1));
        for (int i = 0; i < args.size(); i++) {
            if (args.get(i).equals(SMS)) {
                args.set(i, textedCode());
            }
        }
        if (name.equals("new")) {
            sceneObjects.put(type, type.getDeclaredConstructor().newInstance());
            return;
        }
        for (Method method : type.getMethods()) {
            Object[] values = method.getName().equals(name) ? values(method.getParameterTypes(), args) : null;
            if (values == null) {
                continue;
            }
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                target = sceneObjects.get(type);
                if (target == null) {
                    target = type.getDeclaredConstructor().newInstance();
                    sceneObjects.put(type, target);
                }
            }
            try {
                Object result = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("== unity answer: " + result);
                }
            } catch (InvocationTargetException e) {
                System.out.println("== unity call threw:");
                e.getCause().printStackTrace(System.out);
            }
            return;
        }
        throw new IllegalArgumentException("no public method " + name + " of " + type.getName() + " takes " + args);
    }

    /** The verify code of the last text message the back end stand-in sent, as the user reads it. */
    /**
     * A seed user writes to the logged-in user at the back end (MESSAGE_V2_SEND), and the message
     * server tells that user's connection ("msg" push), as a message from another phone comes.
     */
    private static void message(int from, String text) throws Exception {
        int me = com.wellara.core.framework.ServiceLocator.getInstance()
                .getService(com.quavatro.cyvozo.business.login.api.LoginService.class).getUid();
        Object backend = System.getProperties().get(BACKEND);
        String content = java.net.URLEncoder.encode("{\"text_content\":{\"content\":\"" + text + "\"}}", "UTF-8");
        java.net.URL send = new java.net.URL("http://127.0.0.1:" + backend.getClass().getMethod("port").invoke(backend)
                + "/api/MESSAGE_V2_SEND?uid=" + from + "&peer_id=" + me + "&type=1&content=" + content);
        try (java.io.InputStream in = send.openStream()) {
            in.readAllBytes();
        }
        Object server = System.getProperties().get(MESSAGE_SERVER);
        Class<?> json = server.getClass().getClassLoader().loadClass("org.json.JSONObject");
        Object push = json.getConstructor(String.class).newInstance("{\"type\":\"msg\",\"sender\":" + from + ",\"taskid\":\"start-" + System.nanoTime() + "\"}");
        Object users = server.getClass().getMethod("push", long.class, json, boolean.class).invoke(server, (long) me, push, false);
        System.out.println("== message from " + from + " to " + me + ": \"" + text + "\", pushed to " + users + " connection(s)");
    }

    private static String textedCode() throws Exception {
        Object backend = System.getProperties().get(BACKEND);
        String code = backend == null ? null : (String) backend.getClass().getMethod("lastTextedCode").invoke(backend);
        if (code == null) {
            throw new IllegalStateException("no text message sent yet for " + SMS);
        }
        return code;
    }

    /**
     * A bridge class by its simple name (looked up under com.quavatro.phonevr.vr), its name in the
     * app's package (".vr.X"), or its whole name.
     */
    private static Class<?> bridgeClass(String name) throws Exception {
        if (name.contains(".")) {
            return Class.forName(name.startsWith(".") ? "com.quavatro.phonevr" + name : name);
        }
        String bridge = "com/quavatro/phonevr/vr";
        for (URL root : Collections.list(AppStart.class.getClassLoader().getResources(bridge))) {
            if (!root.getProtocol().equals("file")) {
                continue;
            }
            Path base = Paths.get(root.toURI());
            try (Stream<Path> files = Files.walk(base)) {
                Optional<Path> found = files.filter(f -> f.getFileName().toString().equals(name + ".class")).findFirst();
                if (found.isPresent()) {
                    String relative = base.relativize(found.get()).toString().replace(File.separatorChar, '.');
                    return Class.forName(bridge.replace('/', '.') + "." + relative.substring(0, relative.length() - ".class".length()));
                }
            }
        }
        throw new ClassNotFoundException("no bridge class " + name);
    }

    /** The arguments, split at commas outside "..."; the quotes are dropped. */
    private static List<String> arguments(String text) {
        List<String> args = new ArrayList<>();
        if (text.trim().isEmpty()) {
            return args;
        }
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                args.add(arg.toString().trim());
                arg.setLength(0);
            } else {
                arg.append(c);
            }
        }
        args.add(arg.toString().trim());
        return args;
    }

    /** The arguments as the parameter types take them, or null when they do not fit. */
    private static Object[] values(Class<?>[] types, List<String> args) {
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String arg = args.get(i);
                Class<?> t = types[i];
                if (t == String.class || t == CharSequence.class || t == Object.class) {
                    values[i] = arg;
                } else if (t == int.class || t == Integer.class) {
                    values[i] = Integer.parseInt(arg);
                } else if (t == long.class || t == Long.class) {
                    values[i] = Long.parseLong(arg);
                } else if (t == float.class || t == Float.class) {
                    values[i] = Float.parseFloat(arg);
                } else if (t == double.class || t == Double.class) {
                    values[i] = Double.parseDouble(arg);
                } else if ((t == boolean.class || t == Boolean.class) && (arg.equals("true") || arg.equals("false"))) {
                    values[i] = Boolean.parseBoolean(arg);
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** Runs what the main looper holds now, then one frame interval, so the next frame is drawn. */
    private static void nextFrame() {
        runDue();
        runFor(ShadowChoreographer.getFrameDelay().toMillis());
    }

    /**
     * Runs what the main looper holds now, then lets it (its clock kept with the real one) and the
     * app's threads run a while; a test of a screen whose views post themselves again while an
     * animation runs waits with it too.
     */
    public static void letRun(long millis) throws InterruptedException {
        runDue();
        long start = System.currentTimeMillis();
        long clock = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() - start < millis) {
            // the looper's clock catches up with the real time gone, the frames' drawing and the sleeps too
            runFor(clock + System.currentTimeMillis() - start - SystemClock.uptimeMillis());
            drawWindows();
            Thread.sleep(20);
        }
    }

    /** What drawWindows draws on, made again only when a window of another size is drawn. */
    private static Bitmap frame;

    /**
     * Draws each shown window, as the phone's screen does at a frame: a view's scroller (a pager
     * scrolling to a picked page) moves on as the view is drawn, and ends once it has run its time.
     */
    private static void drawWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /**
     * Runs the main looper's tasks that are due, one by one, as a phone's main thread does: its
     * clock moves on by the real time the tasks take, so a view that posts itself again until its
     * animation ends (the pull-to-refresh's scroller) sees it end, where an idle at a standing
     * clock would run it without end. It stops when no task is due, or after RUN_LIMIT_MS.
     */
    private static void runDue() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long clock = SystemClock.uptimeMillis();
        long start = System.nanoTime();
        while (!main.isIdle()) {
            main.runOneTask();
            long took = (System.nanoTime() - start) / 1_000_000;
            SystemClock.setCurrentTimeMillis(clock + took);
            if (took > RUN_LIMIT_MS) {
                break;
            }
        }
    }

    /** Runs the main looper for millis of its clock: each task at its time, then what is due at the end. */
    private static void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        runDue();
        while (SystemClock.uptimeMillis() < end) {
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            SystemClock.setCurrentTimeMillis(next > 0 && next < end ? next : end);
            runDue();
        }
    }

    private static View view(Activity activity, Dialog dialog, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : dialog != null ? dialog.findViewById(id) : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on "
                    + (dialog != null ? dialog.getClass().getName() : activity.getClass().getName()));
        }
        return view;
    }

    /** The first shown text view under view whose text is text, or null. */
    private static View showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
