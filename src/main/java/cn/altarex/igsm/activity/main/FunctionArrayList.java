/*
 * Filters what enters the list. An Item is added only when the class it points to has no
 * FunctionSupport annotation, or has one whose language key equals the default locale's language.
 * A Category is added only when its subList is non-empty. Anything else is refused, and add
 * returns false.
 */
package cn.altarex.igsm.activity.main;

import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.entity.Language;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * 功能项目集合，过滤非法的列表项
 *
 */
public class FunctionArrayList<E> extends ArrayList<E> {
	
	@Override
	public boolean add(E obj) {
		boolean added = false;
		if (obj instanceof Item) {
			Item fun = (Item)obj;
			if (fun != null) {
				
				//功能所支持的语种
				boolean support = true;
				try {
					Class<?> c = null;
					if (fun.data != null) {
						// With a data bundle, the class is named by its cn.altarex.FROM_FRAGMENT
						// string; otherwise toActivity is used directly.
						c = Class.forName(fun.data.getString("cn.altarex.FROM_FRAGMENT"));
					} else {
						c = fun.toActivity;
					}
					FunctionSupport functionSupport = c.getAnnotation(FunctionSupport.class);
					
					if (functionSupport != null) {
						Language language = functionSupport.value();
						support = Locale.getDefault().getLanguage().equals(language.getKey());
					}
				} catch (ClassNotFoundException e) {
					// If that class cannot be loaded, support stays true and the item is still
					// added.
					e.printStackTrace();
				}
				
				if (support) added = super.add(obj);
			}
		} else if (obj instanceof Category) {
			Category cat = (Category)obj;
			if (cat.subList != null && !cat.subList.isEmpty()) {
				added = super.add(obj);
			}
		}
		
		return added;
	}
}
