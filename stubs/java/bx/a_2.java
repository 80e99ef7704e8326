// Stand-in for Gson's TypeToken under the short name bx.a_2: an anonymous subclass new a_2<X>() {} captures X, a_6() returns it.
package bx;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {
	public Type a_6() {
		return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
