package galreBex.gui.dataimport.owsExport;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Klasse zur Darstellung eines OWS Wählers <br>
 * vereinfacht die Bestandteile eines kompletten Wählers auf das für die Onlinewahl nötige Maß
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class OwsVoter {

	// Wähler Daten
	private String name = "";

	private String voterGroup = "";

	private String userId;

	private String password = "";

	private String passwordHashed;

	private String salt;

	private String email;

	// OTP/PIN/TAN/SmartLink
	private String pin = "";

	private String uuid;
	private String permanentSmartLink;

	private Set<String> authorisedElectionIds;


	/**
	 * Copy constructor
	 *
	 * @param voter ows wähler zum kopieren
	 */
	public OwsVoter(OwsVoter voter) {
		this.setName(voter.getName());
		this.setVoterGroup(voter.getVoterGroup());
		this.setUserId(voter.getUserId());
		this.setPassword(voter.getPassword());
		this.setPasswordHashed(voter.getPasswordHashed());
		// Copies the name, group, user id, both passwords and the election ids. All other fields
		// keep their defaults.
		voter.getAuthorisedElectionIds().forEach(this::addAuthorisedElectionId);
	}


	/**
	 * lazy getter for the set of authorised election ids
	 *
	 * @return authorised election ids
	 */
	public Set<String> getAuthorisedElectionIds() {
		// Created on first access, so this getter never returns null, even for voters built with
		// the no-arg constructor.
		if (authorisedElectionIds == null) authorisedElectionIds = new HashSet<>();
		return authorisedElectionIds;
	}


	/**
	 * adds an election id to the set of authorized ids
	 *
	 * @param id new authorization id
	 */
	public void addAuthorisedElectionId(String id) {
		getAuthorisedElectionIds().add(id);
	}


	@Override
	public boolean equals(Object obj) {

		// Equality depends only on the user id; all other fields are ignored.
		if (obj instanceof OwsVoter v) return v.userId.equals(this.userId);
		return false;
	}

}
