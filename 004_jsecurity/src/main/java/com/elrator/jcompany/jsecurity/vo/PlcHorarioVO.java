/*
 * Maps a weekly access schedule to the SEG_HORARIO table and adds text views of its time fields.
 * Each schedule has a first and a second block, and each block has seven day flags plus morning
 * and afternoon start and end times, all held as inherited PlcHorario state. The *Str accessors
 * convert those Date times to and from HH:mm text through one shared formatter, so screens can
 * bind plain strings while persistence keeps Dates. The named queries build instances through the
 * constructors, so each select list and the matching constructor's parameter order must line up
 * position by position.
 */
package com.elrator.jcompany.jsecurity.vo;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

@Entity
@Table(name = "SEG_HORARIO")
@SequenceGenerator(name = "SE_SEG_HORARIO", sequenceName = "SE_SEG_HORARIO")
@NamedQueries( { 
	// The select list has 24 values in this order: id, description, the seven first-block day
	// flags, the four first-block times, the seven second-block day flags and the four
	// second-block times. That is exactly the parameter order of the 24-argument constructor, and
	// changing either side puts values into the wrong fields or leaves no matching constructor.
	// querySel2 and querySelLookup read only id and description through the two-argument
	// constructor, and querySelLookup takes the id as its single positional parameter.
	@NamedQuery(name = "PlcHorarioVO.querySel",
			query = "select new PlcHorarioVO(" +
					"obj.id, obj.descricao, " + 
					"obj.primeiroDomingo, obj.primeiroSegunda, obj.primeiroTerca, obj.primeiroQuarta, " +
					"obj.primeiroQuinta, obj.primeiroSexta, obj.primeiroSabado, " +
					"obj.primeiroManhaHoraInicio, obj.primeiroManhaHoraFim, " +
					"obj.primeiroTardeHoraInicio, obj.primeiroTardeHoraFim, " + 
					"obj.segundoDomingo, obj.segundoSegunda, obj.segundoTerca, obj.segundoQuarta, " +
					"obj.segundoQuinta, obj.segundoSexta, obj.segundoSabado, " +
					"obj.segundoManhaHoraInicio, obj.segundoManhaHoraFim, " + 
					"obj.segundoTardeHoraInicio, obj.segundoTardeHoraFim" + 
					") from PlcHorarioVO obj order by upper(obj.descricao) "),
    @NamedQuery(name = "PlcHorarioVO.querySel2",
	        query = "select new PlcHorarioVO(obj.id, obj.descricao) from PlcHorarioVO obj order by upper(obj.descricao) "),
    @NamedQuery(name = "PlcHorarioVO.querySelLookup",
	        query = "select new PlcHorarioVO(obj.id, obj.descricao)" +
	        		" from PlcHorarioVO obj where obj.id = ? " + 
	        		" order by upper(obj.descricao) ") })




public class PlcHorarioVO extends PlcHorario {
	

	// A null time gives null text; otherwise the result is the HH:mm form, so a Date holding 08:05
	// yields "08:05". The other *Str getters follow the same path.
	@Transient
	public String getPrimeiroManhaHoraInicioStr() {
		if (getPrimeiroManhaHoraInicio() != null)
			return formatter.format(getPrimeiroManhaHoraInicio());
		else
			return null;
	}

	// Blank or null text clears the time to null. Other text is parsed, so "14:30" becomes a Date
	// at 14:30 local time on 1 January 1970, because the pattern carries no date. If parsing
	// fails, the stack trace is printed and the previous time is kept, since the setter call comes
	// after the parse inside the try. The formatter is lenient by default, so "25:00" is accepted
	// and rolls over to 01:00 of the next day. The other *Str setters behave the same way.
	@Transient
	public void setPrimeiroManhaHoraInicioStr(String manhaPrimeiroHoraInicioStr) {
	try {
		Date parse = null;
		if (StringUtils.isNotBlank(manhaPrimeiroHoraInicioStr))
			parse = formatter.parse(manhaPrimeiroHoraInicioStr);
		setPrimeiroManhaHoraInicio(parse);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	}

	@Transient
	public String getPrimeiroManhaHoraFimStr() {
		if (getPrimeiroManhaHoraFim() != null)
			return formatter.format(getPrimeiroManhaHoraFim());
		else
			return null;
	}

	@Transient
	public void setPrimeiroManhaHoraFimStr(String manhaPrimeiroHoraFimStr) {
		try {
			Date parse = null;
			if (StringUtils.isNotBlank(manhaPrimeiroHoraFimStr))
				parse = formatter.parse(manhaPrimeiroHoraFimStr);
			setPrimeiroManhaHoraFim(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Transient
	public String getPrimeiroTardeHoraInicioStr() {
		if (getPrimeiroTardeHoraInicio() != null)
			return formatter.format(getPrimeiroTardeHoraInicio());
		else
			return null;
	}

	@Transient
	public void setPrimeiroTardeHoraInicioStr(String primeiroTardeHoraInicio) {
		try {
			Date parse = null;
			if (StringUtils.isNotBlank(primeiroTardeHoraInicio))
				parse = formatter.parse(primeiroTardeHoraInicio);
			setPrimeiroTardeHoraInicio(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Transient
	public String getPrimeiroTardeHoraFimStr() {
		if (getPrimeiroTardeHoraFim() != null)
			return formatter.format(getPrimeiroTardeHoraFim());
		else
			return null;
	}

	@Transient
	public void setPrimeiroTardeHoraFimStr(String primeiroTardeHoraFimStr) {
		try {
			Date parse = null;
			if (StringUtils.isNotBlank(primeiroTardeHoraFimStr))
				parse = formatter.parse(primeiroTardeHoraFimStr);
			setPrimeiroTardeHoraFim(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Transient
	public String getSegundoManhaHoraInicioStr() {
		if (getSegundoManhaHoraInicio() != null)
			return formatter.format(getSegundoManhaHoraInicio());
		else
			return null;
	}

	@Transient
	public void setSegundoManhaHoraInicioStr(String segundoManhaHoraInicioStr) {
		try {
			Date parse = null;
			if (StringUtils.isNotBlank(segundoManhaHoraInicioStr))
				parse = formatter.parse(segundoManhaHoraInicioStr);
			setSegundoManhaHoraInicio(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Transient
	public String getSegundoManhaHoraFimStr() {
		if (getSegundoManhaHoraFim() != null)
			return formatter.format(getSegundoManhaHoraFim());
		else
			return null;
	}

	@Transient
	public void setSegundoManhaHoraFimStr(String segundoManhaHoraFimStr) {
		try {
			Date parse = null;
			if (StringUtils.isNotBlank(segundoManhaHoraFimStr))
				parse = formatter.parse(segundoManhaHoraFimStr);
			setSegundoManhaHoraFim(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Transient
	public String getSegundoTardeHoraInicioStr() {
		if (getSegundoTardeHoraInicio() != null)
			return formatter.format(getSegundoTardeHoraInicio());
		else
			return null;
	}

	@Transient
	public void setSegundoTardeHoraInicioStr(String tardeSegundoHoraInicio) {
		try {
			Date parse = null;
			if (StringUtils.isNotBlank(tardeSegundoHoraInicio))
				parse = formatter.parse(tardeSegundoHoraInicio);
			setSegundoTardeHoraInicio(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Transient
	public String getSegundoTardeHoraFimStr() {
		if (getSegundoTardeHoraFim() != null)
			return formatter.format(getSegundoTardeHoraFim());
		else
			return null;
	}

	@Transient
	public void setSegundoTardeHoraFimStr(String tardeSegundoHoraFim) {
		try {
			Date parse = null;
			if (StringUtils.isNotBlank(tardeSegundoHoraFim))
				parse = formatter.parse(tardeSegundoHoraFim);
			setSegundoTardeHoraFim(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public PlcHorarioVO() {
		super();
	}

	// Fills only the identifier, the description and the first block, and the second block keeps
	// whatever PlcHorario holds by default. The parameter named nome goes into the description.
	public PlcHorarioVO(Long id, String nome,String primeiroDomingo,
			String primeiroSegunda, String primeiroTerca, String primeiroQuarta, 
			String primeiroQuinta, String primeiroSexta, String primeiroSabado, 
			Date primeiroManhaHoraInicio, Date primeiroManhaHoraFim, 
			Date primeiroTardeHoraInicio, Date primeiroTardeHoraFim) {
		this.setId(id);
		this.setDescricao(nome);
		this.setPrimeiroDomingo(primeiroDomingo);
		this.setPrimeiroSegunda(primeiroSegunda);
		this.setPrimeiroTerca(primeiroTerca);
		this.setPrimeiroQuarta(primeiroQuarta);
		this.setPrimeiroQuinta(primeiroQuinta);
		this.setPrimeiroSexta(primeiroSexta);
		this.setPrimeiroSabado(primeiroSabado);
		this.setPrimeiroManhaHoraInicio(primeiroManhaHoraInicio);
		this.setPrimeiroManhaHoraFim(primeiroManhaHoraFim);
		this.setPrimeiroTardeHoraInicio(primeiroTardeHoraInicio);
		this.setPrimeiroTardeHoraFim(primeiroTardeHoraFim);
	}	
	
	// Delegates the first thirteen values to the shorter constructor and then sets the second
	// block, so querySel results have both blocks filled.
	public PlcHorarioVO(Long id, String nome,String primeiroDomingo,
			String primeiroSegunda, String primeiroTerca, String primeiroQuarta, 
			String primeiroQuinta, String primeiroSexta, String primeiroSabado, 
			Date primeiroManhaHoraInicio, Date primeiroManhaHoraFim, 
			Date primeiroTardeHoraInicio, Date primeiroTardeHoraFim,
			String segundoDomingo,
			String segundoSegunda, String segundoTerca, String segundoQuarta, 
			String segundoQuinta, String segundoSexta, String segundoSabado, 
			Date segundoManhaHoraInicio, Date segundoManhaHoraFim, 
			Date segundoTardeHoraInicio, Date segundoTardeHoraFim
			) {
		this(id, nome,primeiroDomingo, primeiroSegunda, primeiroTerca, primeiroQuarta, 
			primeiroQuinta, primeiroSexta, primeiroSabado, 
			primeiroManhaHoraInicio, primeiroManhaHoraFim, 
			primeiroTardeHoraInicio, primeiroTardeHoraFim);
		this.setSegundoDomingo(segundoDomingo);
		this.setSegundoSegunda(segundoSegunda);
		this.setSegundoTerca(segundoTerca);
		this.setSegundoQuarta(segundoQuarta);
		this.setSegundoQuinta(segundoQuinta);
		this.setSegundoSexta(segundoSexta);
		this.setSegundoSabado(segundoSabado);
		this.setSegundoManhaHoraInicio(segundoManhaHoraInicio);
		this.setSegundoManhaHoraFim(segundoManhaHoraFim);
		this.setSegundoTardeHoraInicio(segundoTardeHoraInicio);
		this.setSegundoTardeHoraFim(segundoTardeHoraFim);
	}	
	
	// Returns the description alone, so two schedules with the same description print identically.
	@Override
	public String toString() {
		return this.getDescricao();
	}
	// Used by querySel2 and querySelLookup. The day flags and times are left unset.
	public PlcHorarioVO(Long id, String nome) {
		super();
		this.setId(id);
		this.setDescricao(nome);
	}

	public PlcHorarioVO(Long id) {
		super();
		this.setId(id);
	}

	
	// HH is 0 to 23, so afternoon times are written as 14:30, not 02:30.
	// Shared by every instance and thread, so format and parse take turns on its calendar.
	private static SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm") {
		// DateFormat.format(Date), which the getters call, ends up in this three-argument method,
		// so locking here serializes every format call on the shared instance.
		public synchronized StringBuffer format(Date data, StringBuffer texto, FieldPosition pos) {
			return super.format(data, texto, pos);
		}
		// DateFormat.parse(String), which the setters use, calls this method and throws
		// ParseException when nothing at the start of the text matches. Trailing text after a
		// valid time, as in "14:30x", is ignored.
		public synchronized Date parse(String texto, ParsePosition pos) {
			return super.parse(texto, pos);
		}
	};
	
}
