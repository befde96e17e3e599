/*
 * Shows short toasts through the application context, so a toast outlives the activity that
 * requested it.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/**
 * Short toasts; a null context shows nothing.
 */
object ToastUtil {

    fun show(ctx: Context?, msg: String?) {
        ctx ?: return
        Toast.makeText(ctx.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
