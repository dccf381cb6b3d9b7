/*
 * Stand-in for the licence library's options, which can't be had here: only the fields that
 * NMEAActivator sets. The stand-in licence check reads none of them and always refuses.
 */
package Harris.Helios.Java;

public class LicenseOptions {
	public int AllowTrialLicenseCreation;
	public int AllowTrialLicensesAfterExpiration;
	public int AlmostExpiredLicenseMessageInDays;
	public int OwnerWindow;
	public int PromptToStartTrial;
	public int ReadHarrisLicenses;
	public int ReadTrialLicenses;
	public int ShowAlmostExpiredLicenseMessage;
	public int ShowErrorMessages;
	public int ShowExpiredLicenseMessage;
	public int ShowNodeFingerprintWhenNoLicense;
	public int TrialLengthInDays;
}
