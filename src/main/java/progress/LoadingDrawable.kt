package progress

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.talmeno.backgrounds.R
import helpers.AppContextProvider

// An indeterminate spinning ring in the app's accent color
class LoadingDrawable : CircularProgressDrawable(AppContextProvider.getContext()) {
    init {
        setStyle(DEFAULT)
        setColorSchemeColors(ContextCompat.getColor(AppContextProvider.getContext(), R.color.colorAccent))
    }
}
