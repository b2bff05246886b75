/*
 * Abstract base for an animated value that subclasses move through onStep. Callers seed position,
 * velocity and time with setState, then call update with successive timestamps. update turns the
 * gap since the last call into milliseconds and hands it to onStep, which changes position and
 * velocity. isSettled reports when motion has nearly stopped inside the bounds.
 */
package lorbefen.yourapps.configlibrary.component.a;

/**
 * A motion tracker for animation.
 */
public abstract class MotionTracker {
    protected float position;
    protected float velocity;
    protected float upperBound;
    protected float lowerBound;
    protected long lastTimestamp;

    public MotionTracker() {
    }

    public void setState(float value, float velocity, long time) {
        this.velocity = velocity;
        this.position = value;
        this.lastTimestamp = time;
    }

    public float getPosition() {
        return this.position;
    }

    public float getVelocity() {
        return this.velocity;
    }

    public boolean isSettled(float velTolerance, float posTolerance) {
        boolean settledVel = Math.abs(this.velocity) < velTolerance;
        // Both tests use strict comparisons. With velocity 0.5 and velTolerance 0.5, the state is
        // not settled. The position passes when it lies within posTolerance of the range from
        // lowerBound to upperBound.
        boolean settledPos = this.position - posTolerance < this.upperBound && this.position + posTolerance > this.lowerBound;
        return settledVel && settledPos;
    }

    public void setUpperBound(float bound) {
        this.upperBound = bound;
    }

    public void setLowerBound(float bound) {
        this.lowerBound = bound;
    }

    public void update(long time) {
        // A 120 ms gap is stepped as 50 ms, but lastTimestamp still moves to the new time.
        int updateMs = (int) (time - this.lastTimestamp);
        // step is capped at 50 ms
        this.onStep(updateMs <= 50 ? updateMs : 50);
        this.lastTimestamp = time;
    }

    protected abstract void onStep(int elapsedMs);
}
