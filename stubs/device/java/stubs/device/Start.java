/*
 * The start: runs the app on the device stand-in from its launcher activity. Steps come from the file that
 * -Dsteps names (one step a line, see Device); -Ddata=URI starts it from a link instead. With no steps it
 * starts the app and saves a screenshot of home.
 */
package stubs.device;

import android.content.Intent;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.ui.main.StartAct;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAct.class);
        String data = System.getProperty("data");
        if (data != null && !data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        device.launch(intent);
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) {
            device.shot("home");
        } else {
            List<String> lines = Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
            device.run(lines);
        }
        device.stop();
    }
}
