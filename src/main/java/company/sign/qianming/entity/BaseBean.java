/*
 * Empty Serializable base class, so subclasses such as RecordBindInfo can be serialized.
 */
package company.sign.qianming.entity;

import java.io.Serializable;

public class BaseBean implements Serializable
{
}
