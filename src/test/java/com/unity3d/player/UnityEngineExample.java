package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * The start: plays the Unity engine's part and no more. It starts UnityPlayerActivity, then makes
 * each call of -Dcalls the way Unity scripts do, by name with one text argument at most
 * ("name[:arg]", a bare name being UnityPlayerActivity's, static or on the activity), lets the main
 * looper run, and prints the result and the latest toast; UnityPlayer prints each UnitySendMessage.
 * mvn -q test -Dtest=UnityEngineExample -Dcalls="showAndroidToastShort:hello getChannelName getNoAdsAmount"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEngineExample {

    @Test
    public void start() throws Exception {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndArg = call.split(":", 2);
            int dot = nameAndArg[0].lastIndexOf('.');
            Class<?> type = dot < 0 ? UnityPlayerActivity.class : Class.forName(nameAndArg[0].substring(0, dot));
            Method method = find(type, nameAndArg[0].substring(dot + 1), nameAndArg.length - 1);
            Object[] args = nameAndArg.length == 1 ? new Object[0] : new Object[]{convert(nameAndArg[1], method.getParameterTypes()[0])};
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, args);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            System.out.println(call + " -> " + (method.getReturnType() == void.class ? "done" : result));
            System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Method find(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + parameterCount + " argument(s)");
    }

    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == float.class) {
            return Float.parseFloat(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }
}
