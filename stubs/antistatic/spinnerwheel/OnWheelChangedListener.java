// Stand-in for android-spinnerwheel's OnWheelChangedListener (antistatic.spinnerwheel, not served): told each
// time the wheel's current item changes.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
