/*
 * Clears configured fields on model objects before they are returned. Callers add single objects
 * or whole collections and then call doFiltration. For each ModelBase, the map lookup by fully
 * qualified class name gives the field names to mask, and each present field is marked masked and
 * set to null. Entries that are not ModelBase are kept but skipped.
 */
package com.bellelor.boh.core.security;

import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.reflect.MetaObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ColumnControl {

	private static final Logger log = LoggerFactory.getLogger(ColumnControl.class);

	private final List<Object> objs;

	private final Map<String, List<String>> filters;

	public ColumnControl(Map<String, List<String>> filters) {
		this.filters = filters;
		this.objs = new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")

	public void add(Object obj) {
		// A collection is flattened one level, so its elements are filtered one by one.
		if (obj instanceof Collection) {
			Collection<Object> col = (Collection<Object>) obj;
			objs.addAll(col);
		} else {
			objs.add(obj);
		}
	}

	public void doFiltration() {
		for (Object obj : objs) {
			if (obj instanceof ModelBase) {
				ModelBase model = (ModelBase) obj;
				doFiltration(model);
			}
		}
	}

	private void doFiltration(ModelBase model) {
		List<String> maskFields = filters.get(model.getClass().getName());
		if (maskFields != null) {

			Class<?> valueType;

			for (String maskField : maskFields) {

				MetaObject<ModelBase> modelMeta = MetaObject.fromObject(model);
				if (modelMeta.hasFiled(maskField)) {
					model.mask(maskField);
					valueType = modelMeta.getFiledType(maskField);
					// A primitive field cannot hold null, so it is marked masked but keeps its
					// value.
					if (valueType.isPrimitive()) {
						if (log.isWarnEnabled()) {
							log.warn("{},{} is a primitive type, please use boxed instead", valueType,
									maskField);
						}
						continue;
					}
					modelMeta.setValue(maskField, null);
				}

			}
		}
	}
}
