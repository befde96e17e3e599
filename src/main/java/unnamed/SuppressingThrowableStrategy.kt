/*
 * On SDK 19 or later, or when the level is unknown, this attaches exception to cause as
 * suppressed. On older levels it defers to the parent.
 */
package unnamed

open class SuppressingThrowableStrategy : l01() {
    override fun a(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }

    fun isSdkAtLeast(sdkVersion: Int): Boolean {
        // A null level counts as new enough.
        return BuildInfo.SDK_INT == null || BuildInfo.SDK_INT >= sdkVersion
    }

    object BuildInfo {
        @JvmField
        val SDK_INT = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int

        } catch (ignore: Throwable) {
            null

        }.takeIf { sdk -> sdk != null && sdk > 0 }
    }
}
