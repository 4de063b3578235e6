/*
 * Maps PriceUpdateHistory objects to the priceupdatehistory table and back. The constructor fills
 * the base class's SQL templates, and createOrStore binds an object's fields in the column order
 * those templates use. dynamicGetCollection turns named filters in a SelectionCriteria into extra
 * predicates, joins each history row with its process job part and process job, and builds one
 * PriceUpdateHistory per row with its references filled through genericLoadInfo.
 * getDBColumnByProperty links the PRODUCTCODE property to the product table joined in that query.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PriceUpdateHistory;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPriceUpdateHistory extends PersistenceDelegate<PriceUpdateHistory>
		implements IPDPriceUpdateHistory {
	/**
	 * dynamicGetCollection calls loadInfo on this for every row it reads. Nothing in this class
	 * assigns it, so it must be set before that method runs.
	 */
	protected IPDSysUserProfile pdSystemUser;

	public PDPriceUpdateHistory() throws ServerArchipelException {
		super();

		// Has 23 placeholders: the new id first, then the same 22 columns in the order
		// createOrStore binds them.
		CREATE = "insert into priceupdatehistory (priceupdatehistory_id, ABSLOGPROCESSJOBPART_ID, chain_id, customer_link_id, product_link_id,\r\n"
				+ " sizedefinition_link_id, FINISHINGMETHOD_ID, weighingcategory_id, specialcharge_id, repairtype_id, oldprice,\r\n"
				+ " newprice, percentage, adjustmenttype, runtype, startdatepriceupdate, oldpriceindexcode,\r\n"
				+ " newpriceindexcode, oldlockdate, newlockdate, undopriceupdatefordate,\r\n"
				+ " systemuser_id, timestamp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// Has the same 22 columns as CREATE in the same order, with the id moved to the last
		// placeholder in the WHERE clause. That is why createOrStore binds the id last when
		// storing and first when creating.
		STORE = "update priceupdatehistory set ABSLOGPROCESSJOBPART_ID = ?, chain_id = ?, customer_link_id = ?, \r\n"
				+ "product_link_id = ?, sizedefinition_link_id = ?, FINISHINGMETHOD_ID = ?, weighingcategory_id = ?, specialcharge_id = ?, repairtype_id = ?, \r\n"
				+ "oldprice = ?, newprice = ?, percentage = ?, adjustmenttype = ?, runtype = ?, startdatepriceupdate = ?, \r\n"
				+ "oldpriceindexcode = ?, newpriceindexcode = ?, oldlockdate = ?, newlockdate = ?, undopriceupdatefordate = ?,\r\n"
				+ "systemuser_id = ?, timestamp = ? where priceupdatehistory_id = ?";

		// Lists the 22 data columns without the id, because the id is the only bind parameter.
		LOAD = "select ABSLOGPROCESSJOBPART_ID, chain_id, customer_link_id, product_link_id, "
				+ "\tsizedefinition_link_id, FINISHINGMETHOD_ID, weighingcategory_id, specialcharge_id, repairtype_id, oldprice, "
				+ "\tnewprice, percentage, adjustmenttype, runtype, startdatepriceupdate, oldpriceindexcode, "
				+ "\tnewpriceindexcode, oldlockdate, newlockdate, undopriceupdatefordate, "
				+ "\tsystemuser_id, timestamp from priceupdatehistory where priceupdatehistory_id = ? ";

		REMOVE = "delete from priceupdatehistory where priceupdatehistory_id = ?";

		// The FOR UPDATE keeps the selected row locked until the surrounding transaction ends, and
		// it returns the last user and timestamp written by createOrStore.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from priceupdatehistory where priceupdatehistory_id = ?  for update";

		// This delegate defines no extra columns by row number, so the array is empty.
		additionalColumnsByRowNum = new Object[0][];

	}

	@Override
	public ArrayList<PriceUpdateHistory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ArrayList dynamicGetCollection(final SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sqlStatement = null;
		SelectionCriteria.ConditionObject co;

		// filter values
		Date fromProcessingDate = null;
		Date toProcessingDate = null;
		long plantId = -1;

		long chainId = -1;
		long customerID = -1;
		Date fromStartDatePU = null;
		Date toStartDatePU = null;
		String princeIndexCode = null;

		double fromUpdatePerc = 0;
		double toUpdatePerc = 0;

		int adjustmentType = -1;

		// Each known filter is removed from sc even when its value is null, so getSQLWhere never
		// sees these field names.
		co = (sc.getConditionForField("fromProcessingDate"));
		if (co != null) {
			if (co.value != null) {
				// Date filters arrive as Long epoch milliseconds and are converted to
				// java.sql.Date.
				fromProcessingDate = ABSUtil.fromLongToDate((Long) co.value);
			}
			sc.removeCondition(co);
		} else {
			fromProcessingDate = null;
		}

		co = (sc.getConditionForField("toProcessingDate"));
		if (co != null) {
			if (co.value != null) {
				toProcessingDate = ABSUtil.fromLongToDate((Long) co.value);
			}
			sc.removeCondition(co);
		} else {
			toProcessingDate = null;
		}

		co = (sc.getConditionForField("plant"));
		if (co != null) {
			if (co.value != null) {
				plantId = (Long) co.value;
			}
			sc.removeCondition(co);
		} else {
			plantId = -1;
		}

		co = (sc.getConditionForField("chain"));
		if (co != null) {
			if (co.value != null) {
				chainId = (Long) co.value;
			}
			sc.removeCondition(co);
		} else {
			chainId = -1;
		}
		co = (sc.getConditionForField("customer"));
		if (co != null) {
			if (co.value != null) {
				customerID = (Long) co.value;
			}
			sc.removeCondition(co);
		} else {
			customerID = -1;
		}

		co = (sc.getConditionForField("fromStartDatePU"));
		if (co != null) {
			if (co.value != null) {
				fromStartDatePU = ABSUtil.fromLongToDate((Long) co.value);
			}
			sc.removeCondition(co);
		} else {
			fromStartDatePU = null;
		}

		co = (sc.getConditionForField("toStartDatePU"));
		if (co != null) {
			if (co.value != null) {
				toStartDatePU = ABSUtil.fromLongToDate((Long) co.value);
			}
			sc.removeCondition(co);
		} else {
			toStartDatePU = null;
		}

		co = (sc.getConditionForField("princeIndexCode"));
		if (co != null) {
			if (co.value != null) {
				princeIndexCode = (String) co.value;
			}
			sc.removeCondition(co);
		} else {
			princeIndexCode = null;
		}

		co = (sc.getConditionForField("fromUpdatePerc"));
		if (co != null) {
			if (co.value != null) {
				// Percentage bounds arrive as strings. A non-numeric value throws
				// NumberFormatException here, before the try block, so it reaches the caller
				// directly.
				double value = Double.parseDouble((String) co.value);
				fromUpdatePerc = value;
			}
			sc.removeCondition(co);
		} else {
			fromUpdatePerc = 0;
		}

		co = (sc.getConditionForField("toUpdatePerc"));
		if (co != null) {
			if (co.value != null) {
				double value = Double.parseDouble((String) co.value);
				toUpdatePerc = value;
			}
			sc.removeCondition(co);
		} else {
			toUpdatePerc = 0;
		}

		co = (sc.getConditionForField("adjustmentType"));
		if (co != null) {
			if (co.value != null) {
				// The adjustment type must arrive as an Integer; any other type fails the cast.
				adjustmentType = (Integer) co.value;
			}
			sc.removeCondition(co);
		} else {
			adjustmentType = -1;
		}

		// The product is outer joined so that history rows without a product are still returned,
		// and pr.CODE stays available for PRODUCTCODE. The job part and job are inner joined
		// through the WHERE clause, so a row must have both.
		String sqlTables = " FROM PRICEUPDATEHISTORY PUH  left outer join product pr on pr.product_id = puh.product_link_id, abslogprocessjobpart alpjp, "
				+ "abslogprocessjob alpj ";

		String sqlWhere = " WHERE puh.abslogprocessjobpart_id = alpjp.abslogprocessjobpart_id and "
				+ "alpj.ABSLOGPROCESSJOB_ID = alpjp.ABSLOGPROCESSJOB_ID";

		// The lower bound compares the raw timestamp. The upper bound truncates it to the day, so
		// a row stamped late on the to-date still matches.
		if (fromProcessingDate != null) {
			sqlWhere = sqlWhere.concat(" AND PUH.TIMESTAMP >= ? ");
		}

		if (toProcessingDate != null) {
			sqlWhere = sqlWhere.concat(" AND trunc(PUH.TIMESTAMP) <= ? ");
		}

		if (plantId > 0) {
			sqlWhere = sqlWhere.concat(" AND alpj.plant_id = ? ");
		}

		if (chainId > 0) {
			sqlWhere = sqlWhere.concat(" AND PUH.chain_id = ? ");
		}
		if (customerID > 0) {
			sqlWhere = sqlWhere.concat(" AND PUH.CUSTOMER_LINK_ID = ? ");
		}

		if (fromStartDatePU != null) {
			sqlWhere = sqlWhere.concat(" AND PUH.STARTDATEPRICEUPDATE >= ? ");
		}

		if (toStartDatePU != null) {
			sqlWhere = sqlWhere.concat(" AND trunc(PUH.STARTDATEPRICEUPDATE) <= ? ");
		}
		// Matches the code against either the old or the new index code. That is why the same
		// value is bound twice further down.
		if (princeIndexCode != null && !princeIndexCode.isEmpty()) {
			sqlWhere = sqlWhere.concat(" AND (PUH.NEWPRICEINDEXCODE = ? OR PUH.OLDPRICEINDEXCODE = ?)");
		}

		// Only positive bounds are applied. A value of 0 or below sets no bound on that side.
		if (fromUpdatePerc > 0) {
			sqlWhere = sqlWhere.concat(" AND PUH.PERCENTAGE >= ? ");
		}
		if (toUpdatePerc > 0) {
			sqlWhere = sqlWhere.concat(" AND PUH.PERCENTAGE <= ? ");
		}

		// Only adjustment types 1 to 3 add a predicate. The -1 default, or any other value,
		// returns rows of every type.
		if (adjustmentType > 0 && adjustmentType < 4) {
			sqlWhere = sqlWhere.concat(" AND PUH.ADJUSTMENTTYPE = ? ");
		}

		sqlStatement = sqlTables + sqlWhere;

		getVisibleColumns(sc, 36);
		getVisibleAdditionalColumns(sc);

		// The order of these columns must match the read order in the row loop. The 23 history
		// columns come first, then workstation, start and end timestamps and plant from the job,
		// and last the process name from the job part.
		String fixedColumns = " PUH.PRICEUPDATEHISTORY_ID,  " + " PUH.ABSLOGPROCESSJOBPART_ID,  " + " PUH.chain_id, "
				+ " PUH.customer_link_id, " + " PUH.product_link_id, "
				+ "\t PUH.sizedefinition_link_id,  PUH.finishingmethod_id, " + "PUH.weighingcategory_id, "
				+ " PUH.specialcharge_id, " + " PUH.repairtype_id, " + " PUH.oldprice, "
				+ "\t PUH.newprice,  PUH.percentage,  PUH.adjustmenttype,  PUH.runtype, "
				+ " PUH.startdatepriceupdate,  PUH.oldpriceindexcode, "
				+ "\t PUH.newpriceindexcode,  PUH.oldlockdate,  PUH.newlockdate, "
				+ " PUH.undopriceupdatefordate, "
				+ "\t PUH.systemuser_id,  PUH.timestamp, alpj.workstation_id, "
				+ "alpj.starttimestamp, alpj.endtimestamp, alpj.plant_id, "
				+ "  alpjp.processname ";

		String whereClause = getSQLWhere(sc);
		if (whereClause != null) {

			// Remaining generic conditions are joined with AND after the named-filter predicates.
			sqlStatement = sqlStatement + " and " + whereClause;
		}

		String sqlToExecute = null;
		// The helper builds the final SQL from the visible columns, these fixed columns, the
		// FROM/WHERE text and the id column.
		sqlToExecute = persistenceDelegateHelper.prepareDynamicSql(sc, sqlStatement, fixedColumns,
				" PUH.PRICEUPDATEHISTORY_ID", this);

		try {

			stmt = con.prepareStatement(sqlToExecute);

			int index = 1;

			doBindRowLoadVariables(stmt, sc);

			// Each bind here must follow the order in which its predicate was appended above.
			// Every appended ? takes the next index.
			if (fromProcessingDate != null) {
				stmt.setDate(index++, fromProcessingDate);
			}
			if (toProcessingDate != null) {
				stmt.setDate(index++, toProcessingDate);
			}
			if (plantId > -1) {
				stmt.setLong(index++, plantId);
			}
			if (chainId > -1) {
				stmt.setLong(index++, chainId);
			}
			if (customerID > -1) {
				stmt.setLong(index++, customerID);
			}
			if (fromStartDatePU != null) {
				stmt.setDate(index++, fromStartDatePU);
			}
			if (toStartDatePU != null) {
				stmt.setDate(index++, toStartDatePU);
			}
			if (princeIndexCode != null && !princeIndexCode.isEmpty()) {
				stmt.setString(index++, princeIndexCode);
				stmt.setString(index++, princeIndexCode);
			}
			if (fromUpdatePerc > 0) {
				stmt.setDouble(index++, fromUpdatePerc);
			}
			if (toUpdatePerc > 0) {
				stmt.setDouble(index++, toUpdatePerc);
			}
			if (adjustmentType > 0 && adjustmentType < 4) {
				stmt.setInt(index++, adjustmentType);
			}
			if (whereClause != null) {
				// Generic conditions are bound starting at the index left after the named filters.
				doBindVariables(index, stmt, sc);
			}

			rs = stmt.executeQuery();

			// The fetch size is used only as the initial capacity of the list.
			al = new ArrayList<Object>(rs.getFetchSize());
			// For a count select, the first column of the first row is the count, and the method
			// returns right away.
			if (isCountSelect(sc) && rs.next()) {
				al.add(Long.valueOf(rs.getLong(1)));
				return al;
			}
			while (rs.next()) {
				int idx = 1;
				long id = 0;

				id = rs.getLong(idx++);

				PriceUpdateHistory priceUpdateHistory = new PriceUpdateHistory(id, false);

				// getLong returns 0 for SQL NULL, so wasNull decides whether a reference is built.
				// A present reference is created from its id alone and then filled by
				// genericLoadInfo. The same pattern is repeated for each nullable reference below.
				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setAbsLogProcessJobPart(null);
				} else {
					priceUpdateHistory.setAbsLogProcessJobPart(new AbsLogProcessJobPart(id));
					genericLoadInfo(priceUpdateHistory.getAbsLogProcessJobPart());
				}

				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setChain(null);
				} else {
					priceUpdateHistory.setChain(new Chain(id));

					genericLoadInfo(priceUpdateHistory.getChain());
				}

				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setCustomer(null);
				} else {
					priceUpdateHistory.setCustomer(new Customer(id));
					genericLoadInfo(priceUpdateHistory.getCustomer());
				}

				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setProduct(null);
				} else {
					priceUpdateHistory.setProduct(new Product(id));
					genericLoadInfo(priceUpdateHistory.getProduct());
				}

				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setSizeDefinition(null);
				} else {
					priceUpdateHistory.setSizeDefinition(new SizeDefinition(id));
					genericLoadInfo(priceUpdateHistory.getSizeDefinition());
				}

				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setFinishingMethod(null);
				} else {
					priceUpdateHistory.setFinishingMethod(new FinishingMethod(id));
					genericLoadInfo(priceUpdateHistory.getFinishingMethod());
				}

				// weighing category, special charge and repair type are read but not set
				id = rs.getLong(idx++);
				id = rs.getLong(idx++);
				id = rs.getLong(idx++);

				priceUpdateHistory.setOldPrice(rs.getDouble(idx++));
				priceUpdateHistory.setNewPrice(rs.getDouble(idx++));
				priceUpdateHistory.setPercentage(rs.getInt(idx++));

				priceUpdateHistory.setAdjustmentType(rs.getInt(idx++));
				priceUpdateHistory.setRunType(rs.getInt(idx++));

				priceUpdateHistory.setStartDatePriceUpdate(rs.getDate(idx++));

				priceUpdateHistory.setOldPriceIndexCode(rs.getString(idx++));
				priceUpdateHistory.setNewPriceIndexCode(rs.getString(idx++));
				priceUpdateHistory.setOldLockDate(rs.getDate(idx++));
				priceUpdateHistory.setNewLockDate(rs.getDate(idx++));

				priceUpdateHistory.setUndoPriceUpdateForDate(rs.getDate(idx++));

				// The system user is built from its id and filled through pdSystemUser before it
				// is attached.
				id = rs.getLong(idx++);
				SysUserProfile systemUser = new SysUserProfile(id);
				pdSystemUser.loadInfo(systemUser);
				priceUpdateHistory.setSystemuser(systemUser);

				priceUpdateHistory.setTimestamp(rs.getTimestamp(idx++));

				// additional info from abslogprocessjob and abslogprocessjobpart
				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setWorkstation(null);
				} else {
					priceUpdateHistory.setWorkstation(new Workstation(id));
					genericLoadInfo(priceUpdateHistory.getWorkstation());
				}

				priceUpdateHistory.setStartTime(rs.getTimestamp(idx++));
				priceUpdateHistory.setEndTime(rs.getTimestamp(idx++));
				// The duration is derived from the start and end timestamps just read from the
				// job.
				String duration = ABSUtil.getDuration(priceUpdateHistory.getStartTime(),
						priceUpdateHistory.getEndTime());
				priceUpdateHistory.setDuration(duration);
				id = rs.getLong(idx++);
				if (rs.wasNull()) {
					priceUpdateHistory.setPlant(null);
				} else {
					priceUpdateHistory.setPlant(new Plant(id));
					genericLoadInfo(priceUpdateHistory.getPlant());
				}

				priceUpdateHistory.setProcessName(rs.getString(idx++));

				al.add(priceUpdateHistory);
			}

		} catch (Exception e) {
			// If handle returns, the list built so far is returned, or null if the failure came
			// before the list was created.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				// Only the result set and statement are closed here. The connection from
				// Transaction stays open.
				DbUtils.close(rs, stmt);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}

		return al;

	}

	public String getDBColumnNameByIndex(int index) {
		return "";
	}

	public long create(PreparedStatement stmt, PriceUpdateHistory obj, long sysUserID) throws Exception {
		// Returns the id generated inside createOrStore.
		return createOrStore(stmt, obj, sysUserID, true);
	}

	public void loadInfo(PreparedStatement stmt, PriceUpdateHistory obj) throws Exception {
		// not implemented;
	}

	public void store(PreparedStatement stmt, PriceUpdateHistory obj, long sysUserID) throws Exception {
		createOrStore(stmt, obj, sysUserID, false);
	}

	/**
	 * Binds parameters in the order CREATE and STORE list their columns. The insert case starts
	 * with the new id, and the update case ends with the existing id. Returns the new id on create
	 * and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		long id = 0;
		PriceUpdateHistory priceUpdateHistory = (PriceUpdateHistory) po;
		int idx = 1;

		if (createOperation) {
			// The new id is fetched and set on the object before anything else is bound, so the
			// caller can read it from the object after the insert.
			id = getTableNextID(Transaction.getConnection(), "PRICEUPDATEHISTORY");
			stmt.setLong(idx++, id);
			po.setID(id);
		}

		// The job part is required, because getAbsLogProcessJobPart is dereferenced without a null
		// check. Every other reference below may be null and is then bound as a NUMERIC NULL.
		stmt.setLong(idx++, priceUpdateHistory.getAbsLogProcessJobPart().getID());
		if (priceUpdateHistory.getChain() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getChain().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		if (priceUpdateHistory.getCustomer() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getCustomer().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		if (priceUpdateHistory.getProduct() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getProduct().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		if (priceUpdateHistory.getSizeDefinition() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getSizeDefinition().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		if (priceUpdateHistory.getFinishingMethod() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getFinishingMethod().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		if (priceUpdateHistory.getWeighingCategory() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getWeighingCategory().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		if (priceUpdateHistory.getSpecialCharge() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getSpecialCharge().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		if (priceUpdateHistory.getRepairType() != null) {
			stmt.setLong(idx++, priceUpdateHistory.getRepairType().getID());
		} else {
			stmt.setNull(idx++, Types.NUMERIC);
		}

		// Prices and percentage are always bound, so a missing value is stored as its primitive
		// default.
		stmt.setDouble(idx++, priceUpdateHistory.getOldPrice());
		stmt.setDouble(idx++, priceUpdateHistory.getNewPrice());
		stmt.setDouble(idx++, priceUpdateHistory.getPercentage());
		stmt.setInt(idx++, priceUpdateHistory.getAdjustmentType());
		stmt.setInt(idx++, priceUpdateHistory.getRunType());

		// Nullable date and code fields are bound as SQL NULL when absent.
		if (priceUpdateHistory.getStartDatePriceUpdate() != null) {
			stmt.setDate(idx++, priceUpdateHistory.getStartDatePriceUpdate());
		} else {
			stmt.setNull(idx++, Types.DATE);
		}

		if (priceUpdateHistory.getOldPriceIndexCode() != null) {
			stmt.setString(idx++, priceUpdateHistory.getOldPriceIndexCode());
		} else {
			stmt.setNull(idx++, Types.DATE);
		}

		if (priceUpdateHistory.getNewPriceIndexCode() != null) {
			stmt.setString(idx++, priceUpdateHistory.getNewPriceIndexCode());
		} else {
			stmt.setNull(idx++, Types.DATE);
		}

		if (priceUpdateHistory.getOldLockDate() != null) {
			stmt.setDate(idx++, priceUpdateHistory.getOldLockDate());
		} else {
			stmt.setNull(idx++, Types.DATE);
		}

		if (priceUpdateHistory.getNewLockDate() != null) {
			stmt.setDate(idx++, priceUpdateHistory.getNewLockDate());
		} else {
			stmt.setNull(idx++, Types.DATE);
		}

		if (priceUpdateHistory.getUndoPriceUpdateForDate() != null) {
			stmt.setDate(idx++, priceUpdateHistory.getUndoPriceUpdateForDate());
		} else {
			stmt.setNull(idx++, Types.DATE);
		}

		// The user stored is the sysUserID argument, and the timestamp is the current time at each
		// call. Both fields change on every create and store.
		stmt.setLong(idx++, sysUserID);

		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));

		// Only STORE has the trailing WHERE id placeholder.
		if (!createOperation) {
			// this is the where clause: where priceUpdateHistory_id = ?
			stmt.setLong(idx++, po.getID());
		}

		int rows = stmt.executeUpdate();
		// An update that matches no row raises SQLException with the NO_DATA_FOUND code. An insert
		// is not checked.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

	public String getDBColumnByProperty(String property) {
		// Only PRODUCTCODE maps to a column: pr.CODE from the product join in
		// dynamicGetCollection. Any other property throws IllegalArgumentException.
		if (property.equals("PRODUCTCODE")) {
			return "pr.CODE";
		}
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
