/*
 * Stores floats in a fixed-length array used as a FIFO queue. add writes at head and get reads at
 * tail, each wrapping modulo the array length, and count stops writes from overrunning unread
 * values. The statistics methods read the whole backing array, and clear resets everything by
 * allocating a fresh zeroed array.
 */
package com.callenex.icarsdk.utils;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * Fixed-size float ring buffer. head is the next write slot and tail the next read slot; count
 * is the number of unread values.
 */
public class CircularBuffer<T> {
    private float[] buffer;
    private int head;
    private int tail;
    private int count;
    /**
     * Counts values added since construction or the last clear. get never lowers it, so it can
     * exceed the capacity.
     */
    private int elm_introduits;
    private int mida_max;

    public CircularBuffer(float maxsize) {
        // The float size is truncated to int, so 4.9 gives four slots.
        buffer = new float[(int) maxsize];
        head = 0;
        tail = 0;
        elm_introduits=0;
        mida_max = (int) maxsize;
    }

    public void add(float toAdd) {
        // Refuses a write when every slot holds an unread value.
        if (count < buffer.length) {
            buffer[head++] = toAdd;
            head %= buffer.length;
            count++;
            elm_introduits++;
        } else {
            // throw buffer exception if all slots full
            throw new BufferOverflowException();
        }
    }

    public float get() {
        float t;
        if (count > 0) {
            t = buffer[tail++];
            tail %= buffer.length;
            count--;
        } else {
            throw new BufferUnderflowException();
        }
        return t;
    }
    public float getElementAtPosition(int position) {
        // Indexes the raw array, not relative to tail, and ignores count, so it can return an
        // already-read or never-written slot.
        return buffer[position];
    }
    public void clear() {
        buffer = new float[this.mida_max];
        head = 0;
        tail = 0;
        count = 0;
        elm_introduits=0;

    }
    public float sum() {
        float sum=0;
        // Every slot is summed, whether unread, already read or still zero, so mean and std
        // describe the whole array.
        for (float num : buffer) {
            sum += num;
        }
        return sum;
    }
    public float mean() {
        if(buffer.length==0) return 0;
        else return sum()/buffer.length;
    }
    public float std() {
        float mean = mean();
        double sumSquaredDifferences = 0.0;
        for (float value : buffer) {
            double diff = value - mean;
            sumSquaredDifferences += diff * diff;
        }
        return (float) Math.sqrt(sumSquaredDifferences / buffer.length);
    }
    public int getNumElementsIntroduits() {
        return this.elm_introduits;
    }
    public int getMidaMax() {
        return this.mida_max;
    }
    @Override
    public String toString() {
        return "CircularBuffer(size=" + buffer.length + ", head=" + head + ", tail=" + tail + ")";
    }

}
