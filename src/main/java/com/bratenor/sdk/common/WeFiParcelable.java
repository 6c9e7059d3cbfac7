package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the SDK's data classes that cross the GUI/engine link and ride in intent extras. A subclass
 * writes no parcel code: writeToParcel writes the class name, then every instance field of the class
 * and its bases (sorted by name, so both ends agree on the order) with Parcel.writeValue; the fields'
 * types are those writeValue carries (primitives, strings, enums, lists, other Parcelables).
 */
public abstract class WeFiParcelable implements Parcelable
{
	/**
	 * Android finds this through any subclass (Parcel looks CREATOR up with Class.getField), and it
	 * rebuilds the class that was written, with all its fields.
	 */
	public static final Parcelable.Creator<WeFiParcelable> CREATOR = new Parcelable.Creator<WeFiParcelable>()
	{
		@Override
		public WeFiParcelable createFromParcel(Parcel source)
		{
			try
			{
				Class<?> c = Class.forName(source.readString(), true, WeFiParcelable.class.getClassLoader());
				WeFiParcelable obj = (WeFiParcelable) allocate(c);
				obj.readFields(source);
				return obj;
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}

		@Override
		public WeFiParcelable[] newArray(int size)
		{
			return new WeFiParcelable[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(getClass().getName());
		try
		{
			for (Field f : fields())
			{
				dest.writeValue(f.get(this));
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fills this object with what writeToParcel wrote: for a subclass whose own CREATOR constructs the
	 * object first and then reads it (WeFiSettingsData).
	 */
	protected void readFromParcel(Parcel in)
	{
		in.readString();
		readFields(in);
	}

	private void readFields(Parcel in)
	{
		try
		{
			for (Field f : fields())
			{
				f.set(this, asFieldType(in.readValue(WeFiParcelable.class.getClassLoader()), f.getType()));
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private List<Field> fields()
	{
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = getClass(); c != WeFiParcelable.class; c = c.getSuperclass())
		{
			Field[] declared = c.getDeclaredFields();
			Arrays.sort(declared, new Comparator<Field>()
			{
				@Override
				public int compare(Field a, Field b)
				{
					return a.getName().compareTo(b.getName());
				}
			});
			for (Field f : declared)
			{
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0)
				{
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/** readValue gives an array of Parcelables back as Parcelable[]; a typed array field wants its own type. */
	private static Object asFieldType(Object value, Class<?> type)
	{
		if (value instanceof Object[] && type.isArray() && !type.isInstance(value))
		{
			Object[] src = (Object[]) value;
			Object typed = Array.newInstance(type.getComponentType(), src.length);
			System.arraycopy(src, 0, typed, 0, src.length);
			return typed;
		}
		return value;
	}

	/** The data classes are built by their users' constructors; the copy is made without running one. */
	private static Object allocate(Class<?> c) throws Exception
	{
		Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
		Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), c);
	}
}
