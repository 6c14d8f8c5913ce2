/*
 * Holds one dated entry of an edition, with ISO 8601 start and end strings, and compares them with
 * the device clock or converts them to epoch milliseconds.
 */
package com.briterio.edition.model.database.entity;

import co.selrania.android.orm.type.ISO8601Date;

import java.text.ParseException;
import java.util.Calendar;

public class EditionDate{

	public int id;

	public String name;
	public String name_detail;
	public String name_extra;
	public String start_date;
	public String end_date;

	public String time_zone;

	public boolean hasStarted(){
		// A missing or unparseable start counts as not started. The date is compared with the
		// current moment, so a start exactly equal to now is not yet started.
		if(start_date == null){
			return false;
		}

		try{
			return ISO8601Date.ISO8601.toCalendar(start_date).before(Calendar.getInstance());
		} catch(ParseException Ex){
			return false;
		}
	}

	public boolean hasEnded(){
		if(end_date == null){
			return false;
		}

		try{
			return ISO8601Date.ISO8601.toCalendar(end_date).before(Calendar.getInstance());
		} catch(ParseException Ex){
			return false;
		}
	}

	/**
	 * An unparseable date yields 0, which callers cannot tell apart from the epoch itself.
	 */
	public long getStartMillis(){
		try{
			return ISO8601Date.ISO8601.toCalendar(start_date).getTimeInMillis();
		} catch(ParseException Ex){
			return 0;
		}
	}

	public long getEndMillis(){
		try{
			return ISO8601Date.ISO8601.toCalendar(end_date).getTimeInMillis();
		} catch(ParseException Ex){
			return 0;
		}
	}

}
