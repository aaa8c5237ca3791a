package com.velrinor.factory.util;

import java.util.List;

/**
 * <pre>
 *     desc   : Collection
 * </pre>
 */
public class CollectionUtil {

    /**
     * Generic type marker.
     */
    public interface TypeToken<C> {}

    /**
     * Anonymous subclass, so String stays readable through reflection on its generic interface.
     */
    public static TypeToken<String> stringToken = new TypeToken<String>() {};
    
    /**
     * Returns true if the specified List is Empty.
     */
    public static <E> boolean isEmpty(List<E> list) {
        // null counts as empty, so isNotEmpty also guarantees a non-null list.
        return list == null || list.isEmpty();
    }

    /**
     * Returns true if the specified List is not Empty.
     */
    public static <E> boolean isNotEmpty(List<E> list) {
        return !isEmpty(list);
    }
}
