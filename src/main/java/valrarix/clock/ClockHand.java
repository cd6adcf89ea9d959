/*
 * Rotates one clock hand about the Y axis to match the current time on each update. Between
 * whole-second changes it adds frame time to smoothSeconds so the hand moves continuously, and it
 * resets that sum when the second ticks over.
 */
package valrarix.clock;

import android.text.format.Time;

import valrarix._engine30.RenderNode;

public class ClockHand extends RenderNode {
    public static float scale = 1.0f;
    public static boolean clockwise = true;

    private final Time time = new Time();
    private float smoothSeconds = 0.0f;
    private final HandType type;

    public ClockHand(HandType t) {
        type = t;
        textureName = "clock_hands";
        shaderName = "tint";
        if (HandType.HOUR == t) position.set(0.0f, 3.1f, 4.5f);
        else position.set(0.0f, 3.0f, 4.5f);
        renderer = new ClockHandNode(this, this);
        setStyle("traditional");
    }

    public void setStyle(String id) {
        textureName = id;
        meshName = id + "_" + (HandType.HOUR == type ? "hours" : "minutes");
    }

    @Override public void update(float dt) {
        int lastSecond = time.second;
        time.setToNow();
        if (time.second == lastSecond) smoothSeconds += dt;
        else smoothSeconds = 0.0f;

        // At 10:15:30 with 0.5 s accumulated, p is (30.5/60 + 15)/60 ≈ 0.258 of a turn, and an
        // hour hand then gets (10 + 0.258)/12 ≈ 0.855.
        float p = (((time.second + smoothSeconds) / 60.0f + time.minute) / 60.0f);
        if (HandType.HOUR == type) p = ((time.hour % 12 + p) / 12.0f);
        final float dr = clockwise ? -1.0f : 1.0f;
        rotation.setAxisAngle(0.0f, dr, 0.0f, p * 360.0f);

        super.update(dt);
    }
}
