// Stand-in for library.panel.view.PackagePanel, a library no registry serves (its real behaviour is
// not known). ActivityMain attaches it to its main content; here attaching does nothing.
package library.panel.view;

import android.app.Activity;
import android.view.View;

public final class PackagePanel {

    private PackagePanel() {
    }

    public static void attach(Activity activity, String packageName, View parent) {
    }
}
