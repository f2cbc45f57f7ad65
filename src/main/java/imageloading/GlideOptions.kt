package imageloading

import com.bumptech.glide.request.RequestOptions

// The app's Glide request options (callers set the priority)
class GlideOptions : RequestOptions()
