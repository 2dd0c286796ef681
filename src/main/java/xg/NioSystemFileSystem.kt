/*
 * Moves files and reads their metadata. A move is atomic and replaces an existing target, and a
 * missing source becomes FileNotFoundException. A metadata read returns null when the attributes
 * cannot be read; otherwise it reports the type flags, the symlink target, the size and three
 * timestamps, with any zero time given as null.
 */
package xg

import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

/** A file system that uses `java.nio.file` file system features.  */
class NioSystemFileSystem : v_2() {
        @Throws(IOException::class)
        override fun b(source: b0_2, target: b0_2) {
            try {
                // UnsupportedOperationException, which Files.move throws for an unsupported copy
                // option, becomes a plain IOException.
                Files.move(source.h(), target.h(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
            } catch (e: NoSuchFileException) {
                val fnfe = FileNotFoundException(e.message)
                throw fnfe
            } catch (e: UnsupportedOperationException) {
                throw IOException("atomic move not supported")
            }
        }

        @Throws(IOException::class)
        override fun i(path: b0_2): l_2? {
            val nioPath = path.h()
            val attributes = try {
                // NOFOLLOW_LINKS reads the link itself, so isSymbolicLink can be true and the
                // target is read separately below.
                Files.readAttributes(nioPath, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
            } catch (e: FileSystemException) {
                return null
            }
            val symlinkTarget = when {
                attributes.isSymbolicLink -> Files.readSymbolicLink(nioPath)
                else -> null
            }
            return l_2(
                attributes.isRegularFile,
                attributes.isDirectory,
                symlinkTarget?.let { b0_2.a_2.a(it.toString(), false) },
                attributes.size(),
                attributes.creationTime()?.m(),
                attributes.lastModifiedTime()?.m(),
                attributes.lastAccessTime()?.m(),
            )
        }

        override fun toString(): String = "NioSystemFileSystem"

        companion object {
            /** Returns the time in milliseconds, or null when it is zero. */
            @JvmStatic
            fun FileTime.m(): Long? {
                val millis = toMillis()
                // Zero is treated as unknown: a toMillis() of 0 gives null, and any other value is
                // returned as is.
                return if (millis == 0L) null else millis
            }
        }
    }
