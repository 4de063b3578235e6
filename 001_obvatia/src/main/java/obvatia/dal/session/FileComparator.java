/*
 * Orders script files by the number convertScriptNameToNumber derives from their names, so
 * Script_1.2.3.9.sql sorts before Script_1.2.3.10.sql. Conversion errors are ignored; if either
 * name yields no positive number, names are compared as text, with converted ones rewritten to
 * Script_ plus their number.
 */
package obvatia.dal.session;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class FileComparator implements Comparator<File>, Serializable
{
	@Override
	public int compare(File o1, File o2)
	{
		try
		{
			String script1 = o1.getName();
			String script2 = o2.getName();
			
			long scriptNo1 = 0;
			long scriptNo2 = 0;
			
			try
			{
				scriptNo1 = DBToolUtils.convertScriptNameToNumber(script1);
				if (scriptNo1 > 0)
				{
					script1 = "Script_" + String.valueOf(scriptNo1);
				}
			}
			catch(Exception e)
			{
				
			}
			
			try
			{
				scriptNo2 = DBToolUtils.convertScriptNameToNumber(script2);			
				if (scriptNo2 > 0)
				{
					script2 = "Script_" + String.valueOf(scriptNo2);
				}
			}
			catch(Exception e)
			{
				
			}
			
			if (scriptNo1 > 0 && scriptNo2 > 0)
			{
				return Long.compare(scriptNo1, scriptNo2);
			}
			else
			{
				return script1.compareTo(script2);
			}

		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
