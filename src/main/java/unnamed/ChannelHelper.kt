package unnamed

import android.content.Context
import android.content.pm.PackageManager

object ChannelHelper {
    /** The app's distribution channel: the manifest's meta-data CHANNEL. */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
}
