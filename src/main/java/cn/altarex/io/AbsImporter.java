/*
 * Base for importers of delimited text. importData makes an empty result object and passes it to
 * the subclass's onImport, which reads from the shared reader and fills the object, code included.
 * decodeDataItem maps one split line onto an object: column i goes to ioFields[i] by reflection,
 * decoded through that field's formatter when one is set.
 */
package cn.altarex.io;

import com.AltaRex.framework.util.ReflectUtil;
import com.AltaRex.ilip.gisbook.importexport.IOConstant;
import com.alibaba.fastjson.JSONObject;

public abstract class AbsImporter extends IOBase implements Importer, IOConstant {


	protected Reader reader;

	public AbsImporter(final Reader reader) {
		this.reader = reader;
	}

	@Override
	public JSONObject importData() {
		final JSONObject outObj = new JSONObject();

		this.onImport(outObj);

		return outObj;
	}

	protected abstract void onImport(final JSONObject outObj);

	protected <T> T decodeDataItem(final Class<T> dataType, final Field[] ioFields,
			final String[] dataItemArr) throws Exception {
		// dataType needs a no-argument constructor that newInstance can reach.
		return this.decodeDataItem(dataType.newInstance(), ioFields, dataItemArr);

	}

	/*
	 * Sets each field of instance from the matching column of dataItemArr.
	 */
	protected <T> T decodeDataItem(final T instance, final Field[] ioFields,
			final String[] dataItemArr) throws Exception {

		final int columnNameLen = ioFields.length;
		final int pointAttrLen = dataItemArr.length;
		// Lines with fewer or more columns than fields throw a plain Exception that carries no
		// message.
		if (columnNameLen != pointAttrLen) {
			throw new Exception();
		}

		for (int i = 0; i < columnNameLen; i++) {

			this.setFieldValue(instance, ioFields[i], dataItemArr[i]);

		}

		return instance;
	}

	private void setFieldValue(final Object data, final Field ioField, final String fieldVal)
			throws Exception {

		final Class<?> clazz = data.getClass();
		final java.lang.reflect.Field field = ReflectUtil.getDeclaredField(clazz, ioField.name);
		field.setAccessible(true);
		// Without a formatter the raw string is stored, so the target field must accept a String.
		field.set(data, ioField.formatter != null ? ioField.formatter.decode(fieldVal) : fieldVal);
		field.setAccessible(false);
	}
}
