// Stand-in for the dialog library's button kind (obfuscated name kept as the code uses it): which
// button of a g dialog was pressed.
package com.afollestad.materialdialogs;

public enum c_2 {
    POSITIVE, NEGATIVE
}
