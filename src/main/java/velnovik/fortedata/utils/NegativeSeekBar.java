package velnovik.fortedata.utils;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A SeekBar whose range may start below zero: setMin, setMax, setProgress and the listener all
 * speak in values from min to max (the bar itself runs from 0 to max - min).
 */
public class NegativeSeekBar extends SeekBar {

    private int min;
    private int max;
    private int value;

    public NegativeSeekBar(Context context) {
        super(context);
    }

    public void setMin(int min) {
        this.min = min;
        apply();
    }

    @Override
    public synchronized void setMax(int max) {
        this.max = max;
        apply();
    }

    @Override
    public synchronized void setProgress(int value) {
        this.value = value;
        apply();
    }

    private void apply() {
        super.setMax(max - min);
        super.setProgress(value - min);
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value = progress + min;
                listener.onProgressChanged(seekBar, value, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
