/*
 * Base for parcelable beans. IO encodes nullable Integer, Boolean and Date values into a Parcel.
 * Creator rebuilds a bean by calling its no-argument constructor and then its readFromParcel,
 * which must read values back in the order they were written.
 */
package com.cytavel.evvivio.bean.base;

import android.os.Parcel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public abstract class Parcelable implements android.os.Parcelable {
    public abstract void readFromParcel(Parcel parcel);

    public static class IO {
        /**
         * Writes a presence byte (1 or 0, through the Boolean overload) and writes the int only
         * when it is present.
         */
        public static void write(Parcel dest, Integer integer) {
            write(dest, integer != null);
            if (integer != null) {
                dest.writeInt(integer);
            }
        }

        public static Integer readInteger(Parcel in) {
            return readBoolean(in) ? in.readInt() : null;
        }

        public static void write(Parcel dest, Date date) {
            // Null is encoded as -1 milliseconds, which readDate maps back to null.
            dest.writeLong(date != null ? date.getTime() : -1);
        }

        public static Date readDate(Parcel in) {
            long time = in.readLong();
            return time == -1 ? null : new Date(time);
        }

        public static void write(Parcel dest, Boolean aBoolean) {
            // One byte holds three states: 1 is true, 0 is false and -1 is null.
            byte v = aBoolean != null ? (byte) (aBoolean ? 1 : 0) : -1;
            dest.writeByte(v);
        }

        public static Boolean readBoolean(Parcel in) {
            byte v = in.readByte();
            return v == -1 ? null : v != 0;
        }
    }

    public static class Creator<T extends Parcelable> implements android.os.Parcelable.Creator<T> {
        private final Class<T> mClazz;
        private final Method mCreator;

        public Creator(Class<T> clazz) {
            mClazz = clazz;
            try {
                mCreator = clazz.getMethod("readFromParcel", Parcel.class);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public T createFromParcel(Parcel source) {
            try {
                // Needs an accessible no-argument constructor. Reflection failures and exceptions
                // thrown by readFromParcel are rethrown as RuntimeException.
                T t = mClazz.newInstance();
                mCreator.invoke(t, source);
                return t;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public T[] newArray(int size) {
            // Array.newInstance makes the runtime component type T, so the unchecked cast holds.
            return (T[]) Array.newInstance(mClazz, size);
        }
    }
}
