// Stand-in for the pinguo image SDK us.pinguo.androidsdk (not served by any registry): the SDK's render surface. The
// stand-in renders on the calling thread, so this view only holds the place in the layout.
package us.pinguo.androidsdk;

import android.content.Context;
import android.view.View;

public class PGGLSurfaceView extends View {
    public PGGLSurfaceView(Context context) {
        super(context);
    }
}
