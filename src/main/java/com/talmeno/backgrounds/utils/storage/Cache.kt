/*
 * Deletes a file or a whole directory tree and runs an optional callback only when every deletion
 * succeeds. The clear method wraps the private recursive helper and prints any exception instead
 * of throwing it.
 */
package com.talmeno.backgrounds.utils.storage

import java.io.File

object Cache {

    /**
     * Works depth-first: children go before their parent directory. The first child that fails
     * stops the walk and returns false, leaving the remaining entries in place. A null or missing
     * path also returns false.
     */
    private fun deleteDir(dir : File?) : Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else if (dir!= null && dir.isFile) {
            return dir.delete()
        } else {
            return false
        }
    }

    fun clear(dir : File, function: (() -> Unit)? = null){
        try {
            if(deleteDir(dir)){
                function?.invoke()
            }
        }catch (e:Exception){
           e.printStackTrace()
        }

    }
}
