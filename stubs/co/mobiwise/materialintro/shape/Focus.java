// Stand-in for the intro library's Focus (the library is not served here): only the constant
// that the app uses.
package co.mobiwise.materialintro.shape;

public enum Focus {
    ALL
}
