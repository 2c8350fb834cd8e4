package pritalia;

import android.content.Context;

/**
 * Base of the SDK's components. attach hands over the application context; getLevel tells the
 * registry to keep the component strongly (1) or weakly (0).
 */
public abstract class ChainedComponent {
    protected Context context;

    public void attach(Context context) {
        this.context = context;
    }

    public int getLevel() {
        return 1;
    }
}
