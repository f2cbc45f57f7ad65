/*
 * Manages the app's picture folder under the public Pictures directory, in a subfolder named by
 * the AppContextProvider.getInstance() string with its spaces removed. It lists, loads and deletes
 * images there. It can also download one in two ways: through the system DownloadManager with a
 * completion receiver, or through the inner DownloadTask, which streams the file while showing a
 * progress dialog. Both ways report through OnDownloadListener. The folder path is recomputed on
 * every access, and the constructor needs an Activity because the receiver and the UI-thread
 * callbacks use it.
 */
package com.talmeno.backgrounds.utils.storage

import android.app.Activity
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.widget.Toast

import helpers.AppContextProvider

import com.talmeno.backgrounds.utils.Utils

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.net.MalformedURLException
import java.net.URL

class StorageUtil(mContext: Context){

    var mContext: Context
    var mActivity: Activity

    private var downloadListener : OnDownloadListener? = null

    /**
     * Rescans on every access. It creates the folder if it is missing, then wraps every entry,
     * subfolders and non-images included, as a PictureModel whose id is its listing index and
     * whose url is the bare file name. Any exception, such as a null listing, is printed, and
     * whatever was gathered so far is returned.
     */
    val list: List<Any?>?
    get() {
    val data: MutableList<Any?> = ArrayList<Any?>()
    
    val file = File(pathDirectory)
    try {
        if (!file.exists()) {
            file.mkdirs()
        }
        val images = file.listFiles()
        
        for (i in images.indices) {
            data.add(PictureModel(i, images[i].name))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return data
}

    init {
        this.mContext = mContext
        // This cast throws ClassCastException for a non-Activity context. mActivity is needed
        // later to register the download receiver and to run callbacks on the UI thread.
        this.mActivity = mContext as Activity
    }

    companion object{
        /**
         * Builds a new StorageUtil on every call; no instance is cached.
         */
        fun getInstance(ctx:Context): StorageUtil {
            return StorageUtil(ctx)
        }
    }

    /**
     * Shared by download() and DownloadTask: the first callback fires when the target file is
     * already present, the others after a download ends.
     */
    interface OnDownloadListener{
        fun onDownloadFileExists()
        fun onDownloadFileSuccess()
        fun onDownloadFileFailure()
    }

    /**
     * Maps the storage state to flags: MEDIA_MOUNTED means readable and writable,
     * MEDIA_MOUNTED_READ_ONLY means readable only, and any other state means neither.
     */
    private fun checkExternalMedia() {

        var mExternalStorageAvailable = false
        var mExternalStorageWriteable = false

        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {

            // read and write is true
            mExternalStorageAvailable = true
            mExternalStorageWriteable = true

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {

            // read true
            mExternalStorageAvailable = true
            mExternalStorageWriteable = false

        } else {
            mExternalStorageAvailable = false
            mExternalStorageWriteable = false
        }

    }

    /**
     * Filter file with valid Name.
     *
     * @param sketchFolder
     * folder with path
     * @return visible .png and .jpg files and sub folders
     */
    private fun listValidFiles(sketchFolder: File): Array<File> {
        // A directory passes whatever its name. A name starting with a dot is dropped even when
        // isHidden reports false, and the extension test is case-sensitive, so "a.JPG" fails.
        return sketchFolder.listFiles(object : FilenameFilter {
            override fun accept(dir: File, name: String): Boolean {
                val sketch = File(dir, name)
                return (name.endsWith(".png") || name.endsWith(".jpg") || sketch.isDirectory) && !sketch.isHidden && !name.startsWith(".")
            }
        })
    }
    /**
     * Builds <public Pictures dir>/<AppContextProvider string without spaces>. download() sets the
     * same subfolder as its destination, so files it saves land in this folder.
     */
    val pathDirectory: String
    get() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                File.separator+AppContextProvider.getInstance().replace(" ","")
    }

    /**
     * Creates the folder and any missing parents, then returns it.
     */
    fun existsDirectory(): File {
        val file = File(pathDirectory)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }
    /**
     * Reads the raw resource line by line to its end.
     */
    @Throws(IOException::class)
    private fun readRaw() {
        val data = mContext.getResources().openRawResource(0)
        val dataReader = InputStreamReader(data)

        /*set rawBufferReader to buffered characters stream. */
        val rawBufferReader = BufferedReader(dataReader, 8192)
        while (rawBufferReader.readLine() != null) {
        }
        dataReader.close()
        data.close()
        rawBufferReader.close()
    }

    /**
     * Writes two fixed lines to download/myData.txt under the external storage root, creating the
     * folder first. File errors are printed, not thrown.
     */
    private fun writeToSDFile() {

        // Find the root of the external storage.

        val root = Environment.getExternalStorageDirectory()

        val dir = File(root.getAbsolutePath() + "/download")
        dir.mkdirs()
        val file = File(dir, "myData.txt")

        try {
            val f = FileOutputStream(file)
            val pw = PrintWriter(f)
            pw.println("Hi , How are you")
            pw.println("Hello")
            pw.flush()
            pw.close()
            f.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getCount(): Int {
        // Each read of list rescans the folder, so this runs two scans. The list getter always
        // returns a list, so the result is the number of entries.
        return if (list != null) list!!.size else 0
    }

    val isEmpty: Boolean
    get() {
        // True only when the folder has no entries at all, counting subfolders and non-image
        // files.
        return list!!.isEmpty()
    }

    fun loadFile(img: String): Bitmap? {
        try{
            // img is a bare name relative to the folder, such as a url from list. decodeFile gives
            // null for a missing or undecodable file, and an OutOfMemoryError also yields null.
            return BitmapFactory.decodeFile("$pathDirectory${File.separator}$img")
        }
        catch (ex:OutOfMemoryError){
            Log.e("OutOfMemory :", ex.toString())
            return null
        }
    }

    fun deletePathDirectory(){
        var mPathDirectory = pathDirectory
        val files = File(mPathDirectory)
        try {
            // Deletes direct children only. File.delete returns false for a non-empty subfolder,
            // that result is not checked, and the folder itself is kept. Exceptions are shown in a
            // short toast.
            if (files.isDirectory) {
                val children = files.list()
                for (child in children!!) {
                    File(files, child!!).delete()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            Toast.makeText(mContext, "Exception $e", Toast.LENGTH_SHORT).show()
        }

    }

    fun write(): Boolean {
        // Creates an empty filename.jpg under filesDir/MyPath. It returns false only if
        // createNewFile throws, for example when MyPath does not exist, and true otherwise,
        // including when the file was already there.
        val files = File(mContext.filesDir, File.separator+"MyPath"+File.separator+"filename.jpg")
        try {
            files.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true

    }
    fun download(url:String?, fileName : String?, listener: OnDownloadListener?){
        var uri = Uri.parse(url)
        // The local name is the URL's last path segment, so ".../img/42.jpg" is checked and saved
        // as <pathDirectory>/42.jpg. If that file exists, onDownloadFileExists fires and no
        // receiver is registered.
        var filepath = uri.lastPathSegment
        var fileString = "${pathDirectory}${File.separator}${filepath}"
        var downloadId = -1L
        if (File(fileString).exists()){
            listener?.onDownloadFileExists()
            return
        }
        else{
            // Queues a system download over Wi-Fi or mobile data, not while roaming, into the same
            // subfolder pathDirectory points at, with notifications while it runs and when it
            // completes.
            var request = DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setMimeType("image/jpeg")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                    File.separator+AppContextProvider.getInstance().replace(" ","")+File.separator+filepath)
            request.setShowRunningNotification(true)
            val downloadManager = mContext.
                getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadId = downloadManager.enqueue(request)
        }
        // Notifies the listener on the UI thread when a download completes.
        mActivity.registerReceiver(object : BroadcastReceiver(){
            override fun onReceive(ctxt: Context, intent: Intent) {
                // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so other ids are
                // skipped. The receiver unregisters itself only once its own id arrives and stays
                // registered until then.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return
                mActivity.unregisterReceiver(this)
                // A download whose row is gone, or that ended without STATUS_SUCCESSFUL, counts as
                // a failure.
                val done = (ctxt.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                    .query(DownloadManager.Query().setFilterById(downloadId)).use {
                        it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                    }
                mActivity.runOnUiThread(java.lang.Runnable {
                    if (listener != null) {
                        if (done) listener.onDownloadFileSuccess() else listener.onDownloadFileFailure()
                    }
                })
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

    }

    fun deleteItemById(id : Int, pos : Int){
        // id is a raw listFiles index, the same index list and getImageFromGallery store. An id
        // outside the current listing throws, and a zero-length file is left in place.
        val files = File(pathDirectory, File.separator).listFiles()
        val file = files!![id]
        if (file.exists() && file.length() > 0) {
            file.delete()
        }
    }

    fun getImageFromGallery() : ArrayList<PictureModel>{
        val imagesList = ArrayList<PictureModel>()
        val file = File(pathDirectory)
        if (!file.exists()) {
            file.mkdirs()
        }
        // A null listing gives an empty list.
        val images = file.listFiles() ?: return imagesList
        for (i in images.indices) {
            // Only names that Utils.endsWith accepts are kept, but ids stay the index in the
            // unfiltered listing, so they can skip numbers: if entry 1 is rejected, the ids are 0
            // and 2. Unlike list, url holds the full path.
            if (Utils.endsWith(images[i].name)) {
                imagesList.add(
                    PictureModel(i, "${pathDirectory}${File.separator}${images[i].name}"))
            }
        }
        return imagesList
    }

    /**
     * Streams a URL into the picture folder on a background thread while a horizontal progress
     * dialog shows 0 to 100, then reports to its own listener. It is an inner class so it can read
     * pathDirectory.
     */
    inner class DownloadTask(
        var mContext: Context, var downloadListener: OnDownloadListener?) : AsyncTask<String, Int?, String>() {

        var progressDialog : ProgressDialog? = null

        public override fun onPreExecute() {
            progressDialog = ProgressDialog(mContext)
            progressDialog!!.setTitle("Download in progress...")
            this.progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            this.progressDialog?.max = 100
            this.progressDialog?.progress = 0
            this.progressDialog?.show()
        }

        public override fun doInBackground(vararg params: String): String {
            // The URL comes from params[1], so execute must be given at least two strings.
            val imageUrl : String = params[1]
            var file: File? = null
            var input: InputStream? = null
            var output: OutputStream? = null
            try {
                val url = URL(imageUrl)
                var uri = Uri.parse(imageUrl)
                val connection = url.openConnection().apply { connect() }
                val contentLength = connection.contentLength
                val dir : File = File(pathDirectory)
                if (!dir.exists())
                {
                    // mkdir creates only the last path level, so the public Pictures directory
                    // must already exist.
                    dir.mkdir()
                    if (!dir.mkdir()){
                        dir.mkdir()
                    }
                }
                file = File(dir, uri.lastPathSegment.toString())
                // already downloaded: nothing to fetch
                if (file.exists()) {
                    this.progressDialog?.dismiss()
                    return "Download Complete..."
                }
                input = BufferedInputStream(url.openStream(), 8192)
                val data = ByteArray(1024)
                output = FileOutputStream(file)
                var total = 0
                while (true) {
                    val count: Int = input.read(data)
                    if (count == -1) {
                        break
                    }
                    total += count
                    output.write(data, 0, count)
                    // total * 100L keeps the product in Long before dividing, so 512000 of 1024000
                    // bytes gives 50. An unknown length (-1) reports 0 throughout.
                    publishProgress(if (contentLength > 0) (total * 100L / contentLength).toInt() else 0)
                }
                return "Download Complete..."
            } catch (malformedURLException: MalformedURLException) {
                malformedURLException.printStackTrace()
                return "Download Failed..."
            } catch (iOException: IOException) {
                iOException.printStackTrace()
                // no partial file is left to pass for the picture
                file?.delete()
                return "Download Failed..."
            } finally {
                // Runs on every path, including the early return for an existing file, where both
                // streams are still null.
                input?.close()
                output?.close()
            }
        }

        public override fun onPostExecute(result: String) {
            this.progressDialog?.dismiss()
            if (downloadListener != null)
                // Success is decided by the exact string doInBackground returns, so these literals
                // must match the ones returned there.
                if (result == "Download Complete...") downloadListener!!.onDownloadFileSuccess() else downloadListener!!.onDownloadFileFailure()
        }

        public override fun onProgressUpdate(vararg progress: Int?) {
            // Runs on the UI thread after publishProgress; the value lies in 0 to 100, matching
            // max.
            this.progressDialog?.progress = progress[0]!!
        }
    }
}
