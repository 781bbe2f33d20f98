/*
 * Reads the connect answer from the server data files, parses it with ConnectResultParser and
 * saves it as the current user, so a test starts already signed in.
 */
package cn.teltenor.in.android;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.teltenor.in.android.parser.result.ConnectResultParser;
import cn.teltenor.in.android.preference.UserPreference;

/** Signs a test in as the backend stand-in's user, the way SigninAct keeps a sign-in answer. */
public final class Session {

    private Session() {
    }

    public static void signIn(Context context) throws Exception {
        // The path is relative to the working directory, so the read throws an IOException when
        // tests run from anywhere else.
        String body = new String(Files.readAllBytes(Paths.get("stubs/server/data/3.0/sys/connect.json")), StandardCharsets.UTF_8);
        UserPreference.getInstance(context).saveUser(new ConnectResultParser().parse(body));
    }
}
