/*
 * Describes a numeric scale: a name and tag, minimum, maximum, step and precision, and a unit, all
 * filled through setters and persisted through Serializer in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BrandRatingList implements Persistable {

	protected String name;
	protected String tag;
	/**
	 * These four bounds are Integer objects rather than ints, so any of them may stay null; they
	 * are written and read as objects without being unboxed.
	 */
	protected Integer minValue;
	protected Integer maxValue;
	protected Integer stepValue;
	protected Integer precision;
	protected String unit;

	public BrandRatingList() {
	}

	/**
	 * Fields come back in the same order writeTo sends them, name through unit, and no value is
	 * checked against the others.
	 */
	public void readFrom(DataInputStream in) {
		name = (String) Serializer.readObject(in);
		tag = (String) Serializer.readObject(in);
		minValue = (Integer) Serializer.readObject(in);
		maxValue = (Integer) Serializer.readObject(in);
		stepValue = (Integer) Serializer.readObject(in);
		precision = (Integer) Serializer.readObject(in);
		unit = (String) Serializer.readObject(in);
	}

	public void writeTo(DataOutputStream out) {
		Serializer.writeObject(name, out);
		Serializer.writeObject(tag, out);
		Serializer.writeObject(minValue, out);
		Serializer.writeObject(maxValue, out);
		Serializer.writeObject(stepValue, out);
		Serializer.writeObject(precision, out);
		Serializer.writeObject(unit, out);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	public void setStepValue(Integer stepValue) {
		this.stepValue = stepValue;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
