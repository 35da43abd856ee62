/*
 * Maps one row of table t_recordbindinfo through ORMLite annotations, pairing a userID with a
 * bindID and an integer type, with id generated by the database.
 */
package company.sign.qianming.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import company.sign.qianming.entity.BaseBean;

@DatabaseTable(tableName = "t_recordbindinfo")
public class RecordBindInfo extends BaseBean
{
	@DatabaseField(columnName = "id", generatedId = true)
	public int id;
	@DatabaseField(columnName = "userID")
	public String userID;
	@DatabaseField(columnName = "bindID")
	public String bindID;
	@DatabaseField(columnName = "type")
	public int type;
}
