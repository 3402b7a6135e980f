/*
 * Builds rows lazily: a reused convertView keeps its three children (number, logo, name), and only
 * their content is rebound. Logo loading is shared with the overlay. thumbCache holds finished
 * bitmaps, pendingThumbs marks URLs being fetched, and SwitchTask fetches them on the overlay's
 * executor.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Rows of the channel list: number, logo and name; the current channel is shown in the accent
 * colour. Logos are fetched once each (pendingThumbs) and kept in the overlay's thumbCache.
 */
class ChannelAdapter(val overlay: PlayerOverlay) : BaseAdapter() {
    override fun getCount(): Int = overlay.channels.size
    override fun getItem(position: Int): Any = overlay.channels[position]
    override fun getItemId(position: Int): Long = overlay.channels[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val o = overlay
        // The child order (0 number, 1 logo, 2 name) is what the code below reads back by index.
        val row = convertView as? LinearLayout ?: LinearLayout(o.context).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(o.scaledPx(8), o.scaledPx(8), o.scaledPx(8), o.scaledPx(8))
            addView(TextView(o.context).apply { setTextColor(Color.rgb(150, 162, 178)); textSize = 13f * o.uiScale; minWidth = o.scaledPx(34) })
            addView(ImageView(o.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }, LinearLayout.LayoutParams(o.scaledPx(48), o.scaledPx(30)).apply { rightMargin = o.scaledPx(10) })
            addView(TextView(o.context).apply { textSize = 15f * o.uiScale; typeface = Typeface.DEFAULT_BOLD; maxLines = 1; ellipsize = TextUtils.TruncateAt.END })
        }
        val channel = o.channels[position]
        (row.getChildAt(0) as TextView).text = (position + 1).toString()
        val name = row.getChildAt(2) as TextView
        name.text = channel.name
        // The current channel is picked by id, not by position, so it stays highlighted if the
        // list order changes.
        name.setTextColor(if (channel.id == o.currentChannelId) Color.parseColor("#4FA8FF") else Color.WHITE)
        val logo = row.getChildAt(1) as ImageView
        // The tag records which logo URL this row now wants, so a late download for a recycled
        // row's old channel is not drawn here.
        logo.tag = channel.logo
        val cached = o.thumbCache[channel.logo]
        // This is set even when null, which clears the previous channel's logo from a recycled
        // row.
        logo.setImageBitmap(cached)
        // pendingThumbs.add returns false for a URL already being fetched, so each logo is
        // requested once however many rows show it. Logos not starting with "http" are never
        // fetched.
        if (cached == null && channel.logo.startsWith("http") && o.pendingThumbs.add(channel.logo)) {
            o.executor.execute(SwitchTask(channel.logo, o, logo, 1))
        }
        return row
    }
}
