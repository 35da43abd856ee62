/*
 * Gets an ORMLite DAO for RecordBindInfo rows, first creating the shared ApplicationLL.ormDao if
 * none exists yet; if any step throws, the stack trace is printed and dao stays null.
 */
package company.sign.qianming.data;

import com.j256.ormlite.dao.Dao;
import com.vellatec.platform.database.ORMOpearationDao;

import company.sign.qianming.ApplicationLL;

public class RecordBindDao {
	public Dao<RecordBindInfo, Integer> dao;

	
	public RecordBindDao() 
	{
		try {
			if (ApplicationLL.ormDao == null) {
				ApplicationLL.ormDao = new ORMOpearationDao(
						ApplicationLL.appContext);
			}
			dao = ApplicationLL.ormDao.getDao(RecordBindInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
