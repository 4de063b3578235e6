/*
 * Helpers for numbered SQL update scripts. One method turns a script name into a sortable long and
 * another turns such a long back into a name. areMissingScriptsAux uses the second to log each
 * expected script in a range that is absent from a list. moveOldScripts moves processed files into
 * the completed-scripts folder, and getVersionMajorAndMinorFromScript cuts the version out of a
 * name.
 */
package obvatia.dal.session;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class DBToolUtils
{
	private DBToolUtils()
	{
		
	}
	
	
	/**
	 * Joins the first three dotted parts after the underscore with the fourth left-padded to three
	 * digits, so Script_1.2.3.4.sql gives 123004 and Script_1.2.3.99.sql gives 123999. Parsing
	 * failures are wrapped in ServerArchipelException, and they are logged only for names starting
	 * with Script.
	 */
	static public long convertScriptNameToNumber(String scriptName) throws ServerArchipelException
	{
		String scriptNumber = null;
		long res = 0;
		boolean isUpdateScript = false;
		
		try 
		{		
			String[] parts = scriptName.split("_");
			
			String part2 = parts[1];
			
			isUpdateScript = parts[0].equals("Script");
			
			String[] subparts = part2.split("\\.");	
			
			if (subparts.length < 3)
			{
				return -1;
			}
			
			int no = Integer.parseInt(subparts[3]);			
			
			// script number 99 is mapped to 999
			if (no == 99)
				scriptNumber = subparts[0] + subparts[1] + subparts[2] + "999";
			else 
				scriptNumber = subparts[0] + subparts[1] + subparts[2] + ABSUtil.LeftPad(subparts[3], 3, '0');
			
			res = Long.parseLong(scriptNumber);
		} catch (Exception ex) {
			String str = "";
			
			if (isUpdateScript)
			{
				str = "Can not convert script " + scriptName + " to number.";
				ExceptionHandlerServer.addToLog(str, 3);		
			}
			
			throw new ServerArchipelException(str);
		}
		
		return res;
	}
	
	
	static public void moveOldScripts(List<File> oldScripts) throws ServerArchipelException
	{
		if (oldScripts != null && oldScripts.size() > 0)
		{
			try
			{
				Iterator<File> itt = oldScripts.iterator();
				while (itt.hasNext())
				{
					File oldScript = itt.next();
					File renameToScript = new File(ABSFolders.getInstance().getSQLScriptsCompletedFolder() + oldScript.getName());				
					// A file of the same name already in the completed folder is deleted first so
					// that renameTo can take its place; the first failure is logged and ends the
					// loop, leaving later files where they are.
					if (renameToScript.exists())
					{
						boolean isFileRemoved = false;
						isFileRemoved = renameToScript.delete();
						if (!isFileRemoved)
						{
							throw new Exception("Error deleting file " + renameToScript + " in 'Completed Scripts' folder.");
						}
					}

					boolean isFileRenamed = false;
					isFileRenamed = oldScript.renameTo(renameToScript);
					if (!isFileRenamed)
					{
						throw new Exception("Error moving file " + oldScript + " to 'Completed Scripts' folder.");
					}
				}
			}
			catch(Exception e)
			{
				ExceptionHandlerServer.addToLog(e.getMessage());				
			}
		}
	}

	
	static public String convertScriptNumberToName(long scriptNumber, String version, String prefix) throws ServerArchipelException
	{
		String scriptName = prefix + version + ".";
		try
		{
			String scriptNoToString = String.valueOf(scriptNumber);
			// Only the last three digits count: 123004 yields 4 (passed through fill2chars),
			// 123999 yields 99 and 123150 yields 150; fewer than three digits makes substring
			// fail, which is logged and rethrown.
			long no = Long.parseLong(scriptNoToString.substring(scriptNoToString.length() - 3));
			if (no < 100)
			{
				scriptName += ABSUtil.fill2chars(String.valueOf(no));
			}
			else if (no == 999)
			{
				scriptName += "99";
			}
			else
			{
				scriptName += String.valueOf(no);
			}
			return scriptName;
		}
		catch(Exception ex)
		{
			String str = "Can not convert script " + scriptNumber + " to number.";
			ExceptionHandlerServer.addToLog(str, 3);		
			
			throw new ServerArchipelException(str);
		}
	}	
	
	
	static public String getVersionMajorAndMinorFromScript(String script, String text) throws ServerArchipelException
	{
		int idx = script.indexOf(".");
		String major = script.substring("Script_".length(), idx);
		idx = script.indexOf(".", idx+1);
		// Versions above 07, compared as text, keep three dotted parts instead of two, so
		// Script_08.1.2.5.sql gives 08.1.2 while Script_07.1.2.sql gives 07.1.
		if (major.compareTo("07") > 0)
		{
			idx = script.indexOf(".", idx+1);
		}
		if (idx < "Script_".length())
		{
			throw new ServerArchipelException("Fail to find " + text + " script run into database.");
		}
		script = script.substring("Script_".length(), idx);
		return script;
	}	
	

	static public boolean areMissingScriptsAux(long firstNo, long lastNo, String prefix, String sufix, String version, List<File> existingScripts, File sqlScriptsDir) throws ServerArchipelException
	{
		boolean ok = true;
		
		long i = firstNo + 1;
		String script = "";
		prefix = prefix + "_";
		// Checks every number strictly between firstNo and lastNo; names ending in .99 are never
		// reported, and a script counts as present only if an equal File built from sqlScriptsDir
		// is in the list.
		while (i < lastNo)
		{
			script = convertScriptNumberToName(i++, version, prefix) + sufix;		
			if (!script.endsWith(".99" + sufix))
			{
				File scriptChk = new File(sqlScriptsDir  + File.separator + script);
				if (existingScripts != null && existingScripts.contains(scriptChk))
					continue;
				
				ExceptionHandlerServer.addToLog(script + " is missing.", 2);
				ok = false;
			}
		}
		
		return ok;
	}
}
