// Stand-in for Anko's doAsync: runs the block on a background thread, printing what it throws.
package org.jetbrains.anko

fun <T> T.doAsync(task: () -> Unit) {
    Thread {
        try {
            task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }.start()
}
