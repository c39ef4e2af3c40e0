package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start, playing the Unity engine's part: starts UnityPlayerActivity, makes each call of
 * -Dcalls ("name[:arg]"; a bare name is UnityPlayerActivity's) by name as Unity scripts do, lets
 * the main looper run, and prints the result (as JSON) and the latest toast (UnityPlayer prints messages).
 * Location lookups and uploads go to the stand-in server, which it starts on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEngineExample {

    @Test
    public void start() throws Exception {
        ActivityHarness.startServer();
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndArg = call.split(":", 2);
            int dot = nameAndArg[0].lastIndexOf('.');
            Class<?> type = dot < 0 ? UnityPlayerActivity.class : Class.forName(nameAndArg[0].substring(0, dot));
            String name = nameAndArg[0].substring(dot + 1);
            Method method = Arrays.stream(type.getMethods())
                    .filter(m -> m.getName().equals(name) && m.getParameterCount() == nameAndArg.length - 1).findFirst().get();
            Object[] args = {};
            if (nameAndArg.length > 1) {
                args = new Object[]{method.getParameterTypes()[0] == int.class ? Integer.valueOf(nameAndArg[1]) : nameAndArg[1]};
            }
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, args);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            System.out.println(call + " -> " + (method.getReturnType() == void.class ? "done" : JSON.toJSONString(result)));
            System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
