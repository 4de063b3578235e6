package obvatia.bl.scan;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.CityCounty;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What scanning does to unique items: their residual value, and ragging them (taking them out of circulation for
 * good).
 */
@Service
@Scope("prototype")
public class ScanProcedures implements MethodObject {

    private IPDResidualValueScheme pdResidualValueScheme;

    private IPDUniqueItem pdUniqueItem;

    private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

    private ResidualValueScheme residualValueScheme;

    /**
     * Takes the residual value scheme items are valued by; without one, the plant's current scheme (setting
     * RESVALUEAFTER of the session's plant).
     */
    public void initialize(ResidualValueScheme scheme) throws ServerArchipelException {
        if (scheme == null) {
            String code = AppServer.getInstance().getStringSettingValue(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), "RESVALUEAFTER");
            scheme = new ResidualValueScheme(HelperService.getIDByCode("RESIDUALVALUESCHEME", "CODE", "RESIDUALVALUESCHEME_ID", code));
        }
        pdResidualValueScheme.load(scheme);
        residualValueScheme = scheme;
    }

    /**
     * What the item is worth on the date by the scheme: its normal lifetime (an Integer) and the percentage of its
     * price it is still worth (a Double).
     */
    public ArrayList determineResidualValue(UniqueItemNonPool uniqueItem, Date date) {
        UniqueItemFixedInfo fixedInfo = uniqueItem.getUniqueItemFixedInfo();
        return residualValueScheme.determineResidualValue(date, fixedInfo.getDaysInCircPrevIssue(), fixedInfo.getLastIssueDate(), uniqueItem.getWashesTotal());
    }

    /**
     * Rags the item today: it gets its new size, and its fixed information the residual value it has and is charged
     * at, its lifetime, why and where it is ragged (its reason codes and city), its quality grade, the invoice that
     * charges it and whether it was ragged by a wrong code (without being scanned).
     */
    public void ragUniqueItem(boolean isWrongCode, UniqueItemNonPool uniqueItem, SizeDefinition newSizeDefinition, double newResidualValuePercentage,
            double setToResidualValuePercentage, int totalLifeTime, RagReason ragReason, QualityGrade newQualityGrade, CityCounty city,
            ReasonCode reasonCode, long invoiceHeaderID) throws ServerArchipelException {
        uniqueItem.setSizeDefinition(newSizeDefinition);
        pdUniqueItem.store(uniqueItem);
        UniqueItemFixedInfo fixedInfo = uniqueItem.getUniqueItemFixedInfo();
        fixedInfo.setRagDate(new Date(System.currentTimeMillis()));
        fixedInfo.setRagWrongCode(isWrongCode);
        fixedInfo.setResidualValuePercentage(newResidualValuePercentage);
        fixedInfo.setChargedResidualValuePercentage(setToResidualValuePercentage);
        fixedInfo.setTotalLifeTime(totalLifeTime);
        fixedInfo.setRagReason(ragReason);
        fixedInfo.setQualityGrade(newQualityGrade);
        fixedInfo.setRagCity(city);
        fixedInfo.setReasonCode(reasonCode);
        fixedInfo.setRagInvoiceHeaderID(invoiceHeaderID);
        pdUniqueItemFixedInfo.store(fixedInfo);
    }
}
