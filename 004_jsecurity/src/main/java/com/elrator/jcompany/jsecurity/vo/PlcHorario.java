package com.elrator.jcompany.jsecurity.vo;

import com.elrator.jcompany.comuns.PlcBaseVO;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Classe que mapeia os horários de acesso, com seus indicadores e opções de controle.
 * <br>
 * 
 * Colunas:
 * <br>
 * HOR_DESCRICAO: A descrição do horário.
 * <br>
 * HOR_PRIMEIRO_"DIA DA SEMANA": Indica se o dia faz parte do primeiro período de acesso.
 * <br>
 * HOR_PRIMEIRO_HORA_INICIO_1: A hora que o usuário poderá começar a acessar o sistema.
 * <br>
 * HOR_PRIMEIRO_HORA_FIM_1: A hora final que pode acessar o sistema.
 *	<br>
 * HOR_PRIMEIRO_HORA_INICIO_2: A hora que o usuário poderá voltar a acessar o sistema.
 * <br>
 * HOR_PRIMEIRO_HORA_FIM_2: A hora final para acessar o sistema.
 * <br>
 * HOR_SEGUNDO_"DIA DA SEMANA": Indica se o dia faz parte do segundo período de acesso.
 * <br>
 * HOR_SEGUNDO_HORA_INICIO_1: A hora que o usuário poderá começar a acessar o sistema no PERÍODO 2.
 * <br>
 * HOR_SEGUNDO_HORA_FIM_1: A hora final que pode acessar o sistema no PERÍODO 2.
 * <br>
 * HOR_SEGUNDO_HORA_INICIO_2: A hora que o usuário poderá voltar a acessar o sistema no PERÍODO 2.
 * <br>
 * HOR_SEGUNDO_HORA_FIM_2: A hora final para acessar o sistema no PERÍODO 2.
 * <br>
 * 
 */
@MappedSuperclass
public abstract class PlcHorario extends PlcBaseVO {

        /**
         * Kept at 1 so serialized schedules still deserialize after recompiling; changing it makes
         * objects serialized earlier unreadable.
         */
        private static final long serialVersionUID = 1L;

        /**
         * id do <b>PlcHorario</b>
         */
        private Long id;

        /**
         * Descrição do horário.
         */
        private String descricao; //HOR_DESCRICAO
        
        /**
         * Dia de Domingo do primeiro período de acesso.
         */
        private String primeiroDomingo; //HOR_PRIMEIRO_DOMINGO
        
        /**
         * Dia de Segunda-feira do primeiro período de acesso.
         */
        private String primeiroSegunda; //HOR_PRIMEIRO_SEGUNDA
        
        /**
         * Dia de Terça-feira do primeiro período de acesso.
         */
        private String primeiroTerca; //HOR_PRIMEIRO_TERCA
        
        /**
         * Dia de Quarta-feira do primeiro período de acesso.
         */
        private String primeiroQuarta; //HOR_PRIMEIRO_QUARTA
        
        /**
         * Dia de Quinta-feira do primeiro período de acesso.
         */
        private String primeiroQuinta; //HOR_PRIMEIRO_QUINTA
        
        /**
         * Dia de Sexta-feira do primeiro período de acesso.
         */
        private String primeiroSexta; //HOR_PRIMEIRO_SEXTA
        
        /**
         * Dia de Sábado do primeiro período de acesso.
         */
        private String primeiroSabado; //HOR_PRIMEIRO_SABADO
        
        /**
         * Hora que pode iniciar o acesso dentro do primeiro período.
         */
        private Date primeiroManhaHoraInicio; //HOR_PRIMEIRO_HORA_INICIO_1
        
        /**
         * Hora que o acesso é encerrado dentro do primeiro período.
         */
        private Date primeiroManhaHoraFim; //HOR_PRIMEIRO_HORA_FIM_1
        
        /**
         * Hora que pode iniciar o acesso dentro do primeiro período.
         */
        private Date primeiroTardeHoraInicio; //HOR_PRIMEIRO_HORA_INICIO_2
        
        /**
         * Hora que o acesso é encerrado dentro do primeiro período.
         */
        private Date primeiroTardeHoraFim; //HOR_PRIMEIRO_HORA_FIM_2
        
        /**
         * Dia de Domingo do segundo período de acesso
         */
        private String segundoDomingo; //HOR_SEGUNDO_DOMINGO
        
        /**
         * Dia de Segunda-feira do segundo período de acesso.
         */
        private String segundoSegunda; //HOR_SEGUNDO_SEGUNDA
		
        /**
         * Dia de Terça-feira do segundo período de acesso.
         */
        private String segundoTerca; //HOR_SEGUNDO_TERCA
	
        /**
         * Dia de Quarta-feira do segundo período de acesso.
         */
        private String segundoQuarta; //HOR_SEGUNDO_QUARTA
	
        /**
         * Dia de Quinta-feira do segundo período de acesso.
         */
        private String segundoQuinta; //HOR_SEGUNDO_QUINTA
	
        /**
         * Dia de Sexta-feira do segundo período de acesso.
         */
        private String segundoSexta; //HOR_SEGUNDO_SEXTA
	
        /**
         * 	 Dia de Sábado do segundo período de acesso. 
         */
        private String segundoSabado; //HOR_SEGUNDO_SABADO
        
        /**
         * Hora que pode iniciar o acesso dentro do segundo período.
         */
        private Date segundoManhaHoraInicio; //HOR_SEGUNDO_HORA_INICIO_1
        
        /**
         * Hora que o acesso é encerrado dentro do segundo período.
         */
        private Date segundoManhaHoraFim; //HOR_SEGUNDO_HORA_FIM_1
        
        /**
         * Hora que pode iniciar o acesso dentro do segundo período.
         */
        private Date segundoTardeHoraInicio; //HOR_SEGUNDO_HORA_INICIO_2
        
        /**
         * Hora que o acesso é encerrado dentro do segundo período.
         */
        private Date segundoTardeHoraFim; //HOR_SEGUNDO_HORA_FIM_2
        

        /**
         * Recupera id do PlcHorario
         * 
         * @return <b>id</b> id do <b>PlcHorario</b>
         */
        @Override
        @Id
        @GeneratedValue(strategy = GenerationType.AUTO, generator = "SE_SEG_HORARIO")
        @Column(name = "OID_HORARIO")
        public Long getId() {
                // @Id sits on this getter, so Hibernate uses property access for this class. It
                // reads and writes through getters and setters, mapping annotations must stay on
                // the getters, and annotations placed on the fields are ignored. Renaming a getter
                // renames the mapped property. A generator named SE_SEG_HORARIO must be declared
                // on a mapped class for the id to be generated.
                return id;
        }

        /**
         * Define id do PlcHorario
         * 
         * @param id id do <b>PlcHorario</b>
         */
        @Override
        public void setId(Long id) {
                // Hibernate calls this after generating or loading the id; a null id marks a
                // schedule not yet saved.
                this.id = id;
        }
 
        /**
         * Recupera a descrição do horário
         * 
         * @return <b>descricao</b> descricao do <b>PlcHorario</b>
         */
        @Column(name = "HOR_DESCRICAO", length = 50, nullable = false)
        public String getDescricao() {
                // The description is mandatory, so a null value fails on save; the column holds at
                // most 50 characters.
                return descricao;
        }

        /**
         * Define a descrição do PlcHorario
         * 
         * @param descricao descricao do <b>PlcHorario</b>
         */
        public void setDescricao(String descricao) {
                // Under property access this setter runs on every load, so any logic added here
                // also runs then.
                this.descricao = descricao;
        }
        
        
        /**
         * Recupera o Dia de Domingo do primeiro período de acesso
         * 
         * @return <b>primeiroDomingo</b> primeiroDomingo do <b>PlcHorario</b>
         */
        @Column(name = "HOR_PRIMEIRO_DOMINGO", length = 1, nullable = true)
        public String getPrimeiroDomingo() {
				// Day flags are one-character nullable columns, and the first-period flags mark
				// which days belong to the first access period. No check here limits the accepted
				// values.
				return primeiroDomingo;
		}
        
        /**
         * Define o Dia de Domingo do primeiro período de acesso
         * 
         * @param primeiroDomingo primeiroDomingo do <b>PlcHorario</b>
         */
		public void setPrimeiroDomingo(String primeiroDomingo) {
			// Any string is stored as given; values longer than one character do not fit the
			// column.
			this.primeiroDomingo = primeiroDomingo;
		}
		
		
		/**
         * Recupera o Dia de Segunda-feira do primeiro período de acesso
         * 
         * @return <b>primeiroSegunda</b> primeiroSegunda do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_SEGUNDA", length = 1, nullable = true)
		public String getPrimeiroSegunda() {
				// This is the Monday flag of the first period, and it follows the same
				// one-character rule as primeiroDomingo.
				return primeiroSegunda;
		}
		
		/**
         * Define o Dia de Segunda-feira do primeiro período de acesso
         * 
         * @param primeiroSegunda primeiroSegunda do <b>PlcHorario</b>
         */
		public void setPrimeiroSegunda(String primeiroSegunda) {
			this.primeiroSegunda = primeiroSegunda;
		}
		
		
		/**
         * Recupera o Dia de Terça-feira do primeiro período de acesso
         * 
         * @return <b>primeiroTerca</b> primeiroTerca do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_TERCA", length = 1, nullable = true)
		public String getPrimeiroTerca() {
				// This is the Tuesday flag of the first period, and it follows the same
				// one-character rule as primeiroDomingo.
				return primeiroTerca;
		}
		
		/**
         * Define o Dia de Terça-feira do primeiro período de acesso
         * 
         * @param primeiroTerca primeiroTerca do <b>PlcHorario</b>
         */
		public void setPrimeiroTerca(String primeiroTerca) {
			this.primeiroTerca = primeiroTerca;
		}
		
		
		/**
         * Recupera o Dia de Quarta-feira do primeiro período de acesso
         * 
         * @return <b>primeiroQuarta</b> primeiroQuarta do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_QUARTA", length = 1, nullable = true)
		public String getPrimeiroQuarta() {
				// This is the Wednesday flag of the first period, and it follows the same
				// one-character rule as primeiroDomingo.
				return primeiroQuarta;
		}
		
		/**
         * Define o Dia de Quarta-feira do primeiro período de acesso
         * 
         * @param primeiroQuarta primeiroQuarta do <b>PlcHorario</b>
         */
		public void setPrimeiroQuarta(String primeiroQuarta) {
			this.primeiroQuarta = primeiroQuarta;
		}
		
		
		/**
         * Recupera o Dia de Quinta-feira do primeiro período de acesso
         * 
         * @return <b>primeiroQuinta</b> primeiroQuinta do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_QUINTA", length = 1, nullable = true)
		public String getPrimeiroQuinta() {
				// This is the Thursday flag of the first period, and it follows the same
				// one-character rule as primeiroDomingo.
				return primeiroQuinta;
		}
		
		/**
         * Define o Dia de Quinta-feira do primeiro período de acesso
         * 
         * @param primeiroQuinta primeiroQuinta do <b>PlcHorario</b>
         */
		public void setPrimeiroQuinta(String primeiroQuinta) {
			this.primeiroQuinta = primeiroQuinta;
		}
		
		
		/**
         * Recupera o Dia de Sexta-feira do primeiro período de acesso
         * 
         * @return <b>primeiroSexta</b> primeiroSexta do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_SEXTA", length = 1, nullable = true)
		public String getPrimeiroSexta() {
				// This is the Friday flag of the first period, and it follows the same
				// one-character rule as primeiroDomingo.
				return primeiroSexta;
		}
		
		/**
         * Define o Dia de Sexta-feira do primeiro período de acesso
         * 
         * @param primeiroSexta primeiroSexta do <b>PlcHorario</b>
         */
		public void setPrimeiroSexta(String primeiroSexta) {
			this.primeiroSexta = primeiroSexta;
		}
		
		
		/**
         * Recupera o Dia de Sábado do primeiro período de acesso
         * 
         * @return <b>primeiroSabado</b> primeiroSabado do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_SABADO", length = 1, nullable = true)
		public String getPrimeiroSabado() {
				// This is the Saturday flag of the first period, and it follows the same
				// one-character rule as primeiroDomingo.
				return primeiroSabado;
		}
		

		/**
         * Define o Dia de Sábado do primeiro período de acesso
         * 
         * @param primeiroSabado primeiroSabado do <b>PlcHorario</b>
         */
		public void setPrimeiroSabado(String primeiroSabado) {
			this.primeiroSabado = primeiroSabado;
		}
		

		/**
         * Recupera a Hora que o usuário poderá iniciar o acesso dentro do primeiro período
         * 
         * @return <b>primeiroManhaHoraInicio</b> primeiroManhaHoraInicio do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_HORA_INICIO_1", length = 1, nullable = true)
		public Date getPrimeiroManhaHoraInicio() {
				// The property names say Manha/Tarde while the columns say 1/2: Manha maps to
				// HORA_INICIO_1/FIM_1 and Tarde to HORA_INICIO_2/FIM_2. Keep that pairing when
				// renaming either side.
				return primeiroManhaHoraInicio;
		}
		
		/**
         * Define a Hora que o usuário poderá iniciar o acesso dentro do primeiro período
         * 
         * @param primeiroManhaHoraInicio primeiroManhaHoraInicio do <b>PlcHorario</b>
         */
		public void setPrimeiroManhaHoraInicio(Date primeiroManhaHoraInicio) {
			// Nothing here checks that a start comes before its matching end or that the two
			// windows of a period do not overlap; callers must ensure it.
			this.primeiroManhaHoraInicio = primeiroManhaHoraInicio;
		}
		
		
		/**
         * Recupera a Hora final que o usuário pode acessar o sistema dentro do primeiro período.
         * 
         * @return <b>primeiroManhaHoraFim</b> primeiroManhaHoraFim do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_HORA_FIM_1", length = 1, nullable = true)
		public Date getPrimeiroManhaHoraFim() {
				// The getter returns the stored Date itself rather than a copy, so changing that
				// object changes this schedule. This value pairs with primeiroManhaHoraInicio.
				return primeiroManhaHoraFim;
		}
		
		/**
         * Define a Hora final que o usuário pode acessar o sistema dentro do primeiro período.
         * 
         * @param primeiroManhaHoraFim primeiroManhaHoraFim do <b>PlcHorario</b>
         */
		public void setPrimeiroManhaHoraFim(Date primeiroManhaHoraFim) {
			// The value is stored as given, with no ordering check against
			// primeiroManhaHoraInicio.
			this.primeiroManhaHoraFim = primeiroManhaHoraFim;
		}
		
		/**
         * Recupera a Hora que o usuário poderá voltar a acessar o sistema dentro do primeiro período
         * 
         * @return <b>primeiroTardeHoraInicio</b> primeiroTardeHoraInicio do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_HORA_INICIO_2", length = 1, nullable = true)
		public Date getPrimeiroTardeHoraInicio() {
				// This is the start of the second window of the first period, held in column
				// HOR_PRIMEIRO_HORA_INICIO_2.
				return primeiroTardeHoraInicio;
		}
		

		/**
         * Define a Hora que o usuário poderá voltar a acessar o sistema dentro do primeiro período
         * 
         * @param primeiroTardeHoraInicio primeiroTardeHoraInicio do <b>PlcHorario</b>
         */
		public void setPrimeiroTardeHoraInicio(Date primeiroTardeHoraInicio) {
			// The value is stored as given, with no ordering check against primeiroTardeHoraFim.
			this.primeiroTardeHoraInicio = primeiroTardeHoraInicio;
		}
		
		
		/**
         * Recupera a Hora final que o usuário pode acessar o sistema dentro do primeiro período.
         * 
         * @return <b>primeiroTardeHoraFim</b> primeiroTardeHoraFim do <b>PlcHorario</b>
         */
		@Column(name = "HOR_PRIMEIRO_HORA_FIM_2", length = 1, nullable = true)
		public Date getPrimeiroTardeHoraFim() {
				// The column is nullable, so a schedule may leave the second window of the first
				// period empty.
				return primeiroTardeHoraFim;
		}
		

		/**
         * Define a Hora final que o usuário pode acessar o sistema dentro do primeiro período.
         * 
         * @param primeiroTardeHoraFim primeiroTardeHoraFim do <b>PlcHorario</b>
         */
		public void setPrimeiroTardeHoraFim(Date primeiroTardeHoraFim) {
			// The value is stored as given, with no ordering check against
			// primeiroTardeHoraInicio.
			this.primeiroTardeHoraFim = primeiroTardeHoraFim;
		}
		
		
		/**
         * Recupera o Dia de Domingo do segundo período de acesso
         * 
         * @return <b>segundoDomingo</b> segundoDomingo do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_DOMINGO", length = 1, nullable = true)
		public String getSegundoDomingo() {
				// Second-period day flags follow the same one-character nullable rule as the
				// first-period ones. A day can be flagged in both periods, since nothing here
				// makes them exclusive.
				return segundoDomingo;
		}
		
		/**
         * Define o Dia de Domingo do segundo período de acesso
         * 
         * @param segundoDomingo segundoDomingo do <b>PlcHorario</b>
         */
		public void setSegundoDomingo(String segundoDomingo) {
			this.segundoDomingo = segundoDomingo;
		}
		
		
		/**
         * Recupera o Dia de Segunda-feira do segundo período de acesso
         * 
         * @return <b>segundoSegunda</b> segundoSegunda do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_SEGUNDA", length = 1, nullable = true)
		public String getSegundoSegunda() {
				// This is the Monday flag of the second period, and it follows the same
				// one-character rule.
				return segundoSegunda;
		}
		

		/**
         * Define o Dia de Segunda-feira do segundo período de acesso
         * 
         * @param segundoSegunda segundoSegunda do <b>PlcHorario</b>
         */
		public void setSegundoSegunda(String segundoSegunda) {
			this.segundoSegunda = segundoSegunda;
		}
		
		
		/**
         * Recupera o Dia de Terça-feira do segundo período de acesso
         * 
         * @return <b>segundoTerca</b> segundoTerca do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_TERCA", length = 1, nullable = true)
		public String getSegundoTerca() {
				// This is the Tuesday flag of the second period, and it follows the same
				// one-character rule.
				return segundoTerca;
		}
		

		/**
         * Define o Dia de Terça-feira do segundo período de acesso
         * 
         * @param segundoTerca segundoTerca do <b>PlcHorario</b>
         */
		public void setSegundoTerca(String segundoTerca) {
			this.segundoTerca = segundoTerca;
		}
		
		
		/**
         * Recupera o Dia de Quarta-feira do segundo período de acesso
         * 
         * @return <b>segundoQuarta</b> segundoQuarta do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_QUARTA", length = 1, nullable = true)
		public String getSegundoQuarta() {
				// This is the Wednesday flag of the second period, and it follows the same
				// one-character rule.
				return segundoQuarta;
		}
		

		/**
         * Define o Dia de Quarta-feira do segundo período de acesso
         * 
         * @param segundoQuarta segundoQuarta do <b>PlcHorario</b>
         */
		public void setSegundoQuarta(String segundoQuarta) {
			this.segundoQuarta = segundoQuarta;
		}
		
		
		/**
         * Recupera o Dia de Quinta-feira do segundo período de acesso
         * 
         * @return <b>segundoQuinta</b> segundoQuinta do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_QUINTA", length = 1, nullable = true)
		public String getSegundoQuinta() {
				// This is the Thursday flag of the second period, and it follows the same
				// one-character rule.
				return segundoQuinta;
		}
		

		/**
         * Define o Dia de Quinta-feira do segundo período de acesso
         * 
         * @param segundoQuinta segundoQuinta do <b>PlcHorario</b>
         */
		public void setSegundoQuinta(String segundoQuinta) {
			this.segundoQuinta = segundoQuinta;
		}
		
		
		/**
         * Recupera o Dia de Sexta-feira do segundo período de acesso
         * 
         * @return <b>segundoSexta</b> segundoSexta do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_SEXTA", length = 1, nullable = true)
		public String getSegundoSexta() {
				// This is the Friday flag of the second period, and it follows the same
				// one-character rule.
				return segundoSexta;
		}
		

		/**
         * Define o Dia de Sexta-feira do segundo período de acesso
         * 
         * @param segundoSexta segundoSexta do <b>PlcHorario</b>
         */
		public void setSegundoSexta(String segundoSexta) {
			this.segundoSexta = segundoSexta;
		}
		
		
		/**
         * Recupera o Dia de Sábado do segundo período de acesso
         * 
         * @return <b>segundoSabado</b> segundoSabado do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_SABADO", length = 1, nullable = true)
		public String getSegundoSabado() {
				// This is the Saturday flag of the second period, and it follows the same
				// one-character rule.
				return segundoSabado;
		}
		

		/**
         * Define o Dia de Sábado do segundo período de acesso
         * 
         * @param segundoSabado segundoSabado do <b>PlcHorario</b>
         */
		public void setSegundoSabado(String segundoSabado) {
			this.segundoSabado = segundoSabado;
		}
		
		
		/**
         * Recupera a Hora que o usuário poderá iniciar o acesso dentro do segundo período
         * 
         * @return <b>segundoManhaHoraInicio</b> segundoManhaHoraInicio do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_HORA_INICIO_1", length = 1, nullable = true)
		public Date getSegundoManhaHoraInicio() {
				// The second period repeats the two-window layout under the HOR_SEGUNDO prefix:
				// Manha maps to HORA_INICIO_1/FIM_1 and Tarde to HORA_INICIO_2/FIM_2.
				return segundoManhaHoraInicio;
		}
		

		/**
         * Define a Hora que o usuário poderá iniciar o acesso dentro do segundo período
         * 
         * @param segundoManhaHoraInicio segundoManhaHoraInicio do <b>PlcHorario</b>
         */
		public void setSegundoManhaHoraInicio(Date segundoManhaHoraInicio) {
			// The value is stored as given, with no ordering check against segundoManhaHoraFim.
			this.segundoManhaHoraInicio = segundoManhaHoraInicio;
		}
		
		
		/**
         * Recupera a Hora final que o usuário pode acessar o sistema dentro do segundo período
         * 
         * @return <b>segundoManhaHoraFim</b> segundoManhaHoraFim do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_HORA_FIM_1", length = 1, nullable = true)
		public Date getSegundoManhaHoraFim() {
				// This value pairs with segundoManhaHoraInicio, and the getter returns the stored
				// Date itself rather than a copy.
				return segundoManhaHoraFim;
		}
		

		/**
         * Define a Hora final que o usuário pode acessar o sistema dentro do segundo período
         * 
         * @param segundoManhaHoraFim segundoManhaHoraFim do <b>PlcHorario</b>
         */
		public void setSegundoManhaHoraFim(Date segundoManhaHoraFim) {
			// The value is stored as given, with no ordering check against segundoManhaHoraInicio.
			this.segundoManhaHoraFim = segundoManhaHoraFim;
		}
		
		
		/**
         * Recupera a Hora que o usuário poderá voltar a acessar o sistema dentro do segundo período
         * 
         * @return <b>segundoTardeHoraInicio</b> segundoTardeHoraInicio do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_HORA_INICIO_2", length = 1, nullable = true)
		public Date getSegundoTardeHoraInicio() {
				// This is the start of the second window of the second period, held in column
				// HOR_SEGUNDO_HORA_INICIO_2.
				return segundoTardeHoraInicio;
		}
		

		/**
         * Define a Hora que o usuário poderá voltar a acessar o sistema dentro do segundo período
         * 
         * @param segundoTardeHoraInicio segundoTardeHoraInicio do <b>PlcHorario</b>
         */
		public void setSegundoTardeHoraInicio(Date segundoTardeHoraInicio) {
			// The value is stored as given, with no ordering check against segundoTardeHoraFim.
			this.segundoTardeHoraInicio = segundoTardeHoraInicio;
		}
		
		
		/**
         * Recupera a Hora final que o usuário pode acessar o sistema dentro do segundo período
         * 
         * @return <b>segundoTardeHoraFim</b> segundoTardeHoraFim do <b>PlcHorario</b>
         */
		@Column(name = "HOR_SEGUNDO_HORA_FIM_2", length = 1, nullable = true)
		public Date getSegundoTardeHoraFim() {
				// The column is nullable, so a schedule may leave the second window of the second
				// period empty.
				return segundoTardeHoraFim;
		}
		

		/**
         * Define a Hora final que o usuário pode acessar o sistema dentro do segundo período
         * 
         * @param segundoTardeHoraFim segundoTardeHoraFim do <b>PlcHorario</b>
         */
		public void setSegundoTardeHoraFim(Date segundoTardeHoraFim) {
			// The value is stored as given, with no ordering check against segundoTardeHoraInicio.
			this.segundoTardeHoraFim = segundoTardeHoraFim;
		}
		
}
