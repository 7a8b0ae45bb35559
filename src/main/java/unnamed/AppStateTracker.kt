package unnamed

import android.app.Activity

/** Which activity is in front, and whether the app is in the background. */
object AppStateTracker {
    var frontActivity: Activity? = null
        private set
    var inBackground = false
        private set

    fun onActivityResumed(activity: Activity) {
        frontActivity = activity
        inBackground = false
    }

    fun onActivityDestroyed(activity: Activity) {
        if (frontActivity === activity) frontActivity = null
    }

    fun onBackground() {
        inBackground = true
    }
}
