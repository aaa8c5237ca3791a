package com.velrinor.factory.contract;

/**
 * <pre>
 *     desc   : 接口的标记类,标记接口
 * </pre>
 */
public interface Marker {

}
