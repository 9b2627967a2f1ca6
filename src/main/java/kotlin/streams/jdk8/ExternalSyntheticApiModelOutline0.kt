/*
 * Each method except noOp forwards its arguments unchanged to one JDK call and returns the result;
 * no state is shared, so calls may come in any order.
 */
package kotlin.streams.jdk8

import java.lang.ClassValue
import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException
import java.util.concurrent.CompletableFuture

// Static helpers that wrap single API calls behind separate methods.
public object ExternalSyntheticApiModelOutline0 {
    /**
     * ClassValue.get computes the value for type on its first lookup and caches it for later
     * calls.
     */
    @JvmStatic
    public fun getFromCache(
        classValue: ClassValue<*>,
        type: Class<*>,
    ): Any? = classValue.get(type)

    /**
     * The arguments map in order to file, other file and reason; the exception is returned, not
     * thrown.
     */
    @JvmStatic
    public fun newFileSystemException(
        s: String,
        s1: String,
        s2: String,
    ): FileSystemException = FileSystemException(s, s1, s2)

    /**
     * Uses the same argument order as newFileSystemException.
     */
    @JvmStatic
    public fun newNoSuchFileException(
        s: String,
        s1: String,
        s2: String,
    ): NoSuchFileException = NoSuchFileException(s, s1, s2)

    /**
     * Each call yields a new, uncompleted future.
     */
    @JvmStatic
    public fun newCompletableFuture(): CompletableFuture<Any> = CompletableFuture<Any>()

    // Intentionally does nothing.
    @JvmStatic
    public fun noOp(): Unit {
    }
}
