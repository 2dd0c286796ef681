/*
 * Mutable holder for the mask binding, which the watcher reads again on each text change.
 */
package app.mask

import app.databinding.DialogViewImageBinding

class MaskHolder {
    var mask: DialogViewImageBinding? = null
}
