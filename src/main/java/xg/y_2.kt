package xg

import java.util.logging.Logger

/** Logs Okio events. */
object y_2 {
     /**
      * Shared by name, so handlers configured for "okio.Okio" receive these events.
      */
     @JvmField
     val a: Logger = Logger.getLogger("okio.Okio")
}
